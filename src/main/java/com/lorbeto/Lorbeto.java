package com.lorbeto;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

/**
 * Compile time settings, naming conventions and utilities for Lorbeto.
 * 
 * @internal
 *
 */
class Lorbeto
{
	private static final String TAG = Lorbeto.class.getName();

	/**
	 * Compile time setting to enable debugging of Lorbeto SDK. 
	 */
	static final boolean DEBUG = true;
		
	/**
	 * Compile time setting to enable calling Lorbeto application server running unity interface.
	 */
	static final boolean UNITY_INTERFACE = true;

	/**
	 * URL of the common base for all Lorbeto APIs (<i>https://api1.lorbeto.com</i>). The system
	 * property "lorbeto.baseUrl" points it at another host.
	 */
	static final String BASE_URL = System.getProperty("lorbeto.baseUrl", "https://api1.lorbeto.com");
    
    /**
     * Common name extender for persisted values.
     */
    public static final String DEFAULT_PREF_EXT = ".kkp";
    
    
    public static final String DATA_PATH = "";
    
    /**
     * Persisted name for a key, e.g. "user" becomes "user.kkp".
     */
    public static String createDataPath(String key)
    {
    	return key + DEFAULT_PREF_EXT;
    }
    
    public static boolean tryFileDelete(String uri)
    {
        return true;
    }
	
    /**
     * These helpers write only while DEBUG is true. DEBUG is a compile-time constant, so with it
     * false every call does nothing.
     */
    static void LOGI(String tag, String msg)
    {
    	if (DEBUG)
    	{
    	Log.i(tag, msg);
    	}
    }
    
    static void LOGV(String tag, String msg)
    {
    	if (DEBUG)
    	{
    	Log.v(tag, msg);
    	}
    }

    static void LOGD(String tag, String msg)
    {
    	if (DEBUG)
    	{
    	Log.d(tag, msg);
    	}
    }

    
    static void LOGW(String tag, String msg)
    {
    	if (DEBUG)
    	{
    	Log.w(tag, msg);
    	}
    }

    static void LOGE(String tag, String msg)
    {
    	if (DEBUG)
    	{
    	Log.e(tag, msg);
    	}
       
    }
    
    /**
     * Maps a level to an Android log priority. CRITICAL and ERROR both log as error, WARNING as
     * warn, DEBUG as debug and INFO as info. Any other level is dropped.
     */
    static void LOG(LogLevels level, String tag, String msg)
    {
    	if (DEBUG)
    	{
 
    		switch (level)
    		{
    		    case CRITICAL:
                    LOGE(tag, msg);
                    break;    		    
    		    case ERROR:
                    LOGE(tag, msg);
                    break;
    		    case WARNING:
                    LOGW(tag, msg);
                    break;
    		    case DEBUG:
                    LOGD(tag, msg);
                    break;
    		    case INFO:
    		    	LOGI(tag, msg);
    		    	break;
    		    default:
    		    	break;

        	}

    	}
       
    }
    
    /**
     * Default application icon for notifications.
     */
    private static String _defaultAppIconUri = null;

    /**
     * Default application title for notifications.
     */
    private static String _defaultAppTitle = "Unknown App Title";

    /**
     * Default application sound for notifications.
     */
    private static String _defaultAppSoundUri = null;
    
    /**
     * Default notify flags. These set the default for notification. This should not be the final call on how to notify.
     */
    private static int _defaultAppNotificationFlags = android.app.Notification.FLAG_ONLY_ALERT_ONCE;
    
    /**
     * Resource id of the default icon to use for notifications. If the configured icon does not exist a built-in system icon is used.
     * @param context Application context
     * @return the resource id of {@link #_defaultAppIconUri} if set and found, otherwise the built-in system icon.
     */
    public static int getDefaultAppIcon(Context context)
    {
        // Returned when the context is null, no icon name is set, or the lookup finds nothing.
        int ret = android.R.drawable.ic_menu_gallery;
        if(context != null)
        {
            if(_defaultAppIconUri != null)
            {
            	Resources res = context.getResources();
            	// getIdentifier returns 0 when nothing matches, so only a positive id replaces the
            	// fallback. The type argument is null, so the stored name must carry its type, as
            	// in "drawable/icon".
            	int iconId = res.getIdentifier(_defaultAppIconUri, null, context.getPackageName());

                if (iconId > 0)
                {
                    ret = iconId;
                }
                else
                {
                    // Uses Log.e directly, so this is reported even when DEBUG is false.
                    Log.e(TAG, "Failed to locate default icon '" + _defaultAppIconUri + "' with this application. check 'res/drawable*/' for this icon. using default icon");
                }
            }
        }

        return ret;
    }
    /**
     * Set the default icon to use with this application.
     * @param value Full URI to the application icon.
     */
    public static void setDefaultAppIcon(String value)
    {
        // Stores the name that getDefaultAppIcon(Context) looks up later. It is not checked here.
        _defaultAppIconUri = value;
    }

    /**
     * Get the default application title for notifications.
     */
    public static String getDefaultAppTitle()
    {
        return _defaultAppTitle;
    }
    
    /**
     * Set the default application title for notifications.
     * @param value {@link String} to use as the application title.
     */
    public static void setDefaultAppTitle(String value)
    {
        _defaultAppTitle = value;
    }
    
    /**
     * Get the default notification flags. 
     */
    public static int getDefaultAppNotificationFlags()
    {
        return _defaultAppNotificationFlags;
    }
    
    /**
     * Set the default notification flags.
     */
    public static void setDefaultAppNotificationFlags(int value)
    {
        // The value replaces the whole flag set rather than adding to it.
        _defaultAppNotificationFlags = value;
    }
    
    /**
     * Get the default sound for notifications.
     */
    public static String getDefaultAppSound()
    {
        return _defaultAppSoundUri;
    }
    
    /**
     * Set the default sound for notifications.
     * This should be a path to a raw resource.
     * @param value {@link String} of the URI to the sound resource.
     */
    public static void setDefaultAppSound(String value)
    {
        _defaultAppSoundUri = value;
    }
}
