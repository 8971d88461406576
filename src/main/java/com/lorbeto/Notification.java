/*
 * Keeps one process-wide bridge between Google Cloud Messaging and a Unity scene. init checks
 * Google Play services and creates the GoogleCloudMessaging client only when they report success,
 * and isReady, register and unregister all depend on that client, so init must run first.
 * NotificationReceiver reads the enabled flag to decide whether an incoming push is handled at
 * all. The Raise methods forward notification data, errors and tokens to Unity only while a Unity
 * activity exists.
 */
package com.lorbeto;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class Notification
{
	private static final String TAG = Notification.class.getName();

	/**
	 * Unity delivers each of the three callbacks to the scene object that has this name.
	 */
	private static final String UNITY_MESSAGE_OBJECT_NAME = "Y29tLmt1bWFrb3JlLk5vdGlmaWNhdGlvbg==";
	private static final String UNITY_MESSAGE_ON_MESSAGE  = "onMessage";
	private static final String UNITY_MESSAGE_ON_REGISTER = "onRegister";
	private static final String UNITY_MESSAGE_ON_ERROR    = "onError";
	private static final int GCM_ERROR_DIALOG_REQUEST_CODE = 1;

	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully built
	 * instance.
	 */
	private static volatile Notification _instance = null;

	private GoogleCloudMessaging _gcm;
	/**
	 * Starts true, so pushes are handled until setEnabled turns them off.
	 */
	private boolean _enabled = true;
	
	static public Notification getInstance()
	{
		if (_instance == null)
		{
			synchronized (Notification.class)
			{
				if (_instance == null)
				{
					_instance = new Notification();
				}
			}
		}
		return _instance;
	}

	/**
	 * Any nonzero value enables and only 0 disables, so 2 and -1 both give true.
	 */
	public void setEnabled(int val)
	{
		_enabled = (val != 0);
		Lorbeto.LOGW(TAG, "Notification enabled changed(int): " + _enabled);
	}

	public void setEnabled(boolean val)
	{
		_enabled = val;
		Lorbeto.LOGW(TAG, "Notification enabled changed(bool): " + _enabled);
	}
	
	public boolean getEnabled()
	{
		return _enabled;
	}

	public boolean isReady()
	{
		if (_gcm != null) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the GCM registration token. Returns "" when init has not created the client or when
	 * the call throws IOException. The caller's string becomes the only element of the sender
	 * array.
	 */
	public String register(String senderIds)
	{
		if (isReady())
		{
			try
			{
				return _gcm.register(new String[] { senderIds });
			}
			catch (IOException e)
			{
				Lorbeto.LOGE(TAG, e.getMessage());
			}
		}

		return "";
	}
	
	/**
	 * Does nothing when init has not created _gcm.
	 */
	public void unregister()
	{
		if (!isReady())
		{
			return;
		}
		try
		{
			_gcm.unregister();
		}
		catch (IOException e)
		{
			Lorbeto.LOGE(TAG, e.getMessage());
		}
	}
	
	public int init(Context activity)
	{
		return init(activity, false);
	}

	/**
	 * Once the client exists, returns SUCCESS without querying again. Otherwise it returns the
	 * availability code whether or not anything was created.
	 */
	public int init(Context activity, boolean suppress)
	{
		if (isReady()) {
			return ConnectionResult.SUCCESS;
		}

		// Stays INTERNAL_ERROR if the availability query throws; that code then reaches the
		// logging branch and is returned.
		int availableCode = ConnectionResult.INTERNAL_ERROR;
		try {
			availableCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);			
		} catch (Exception ex) {
			Lorbeto.LOGE(TAG, "Failed to query isGooglePlayServicesAvailable; " + ex.getMessage());
		}

		try
		{
			// Only SUCCESS creates the client. Every other code leaves _gcm null, so the next init
			// call queries again.
			if (availableCode == ConnectionResult.SUCCESS)
			{
				_gcm = GoogleCloudMessaging.getInstance(activity);
			}
			else if (suppress == false && (availableCode == ConnectionResult.SERVICE_MISSING || availableCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || availableCode == ConnectionResult.SERVICE_DISABLED))
			{
				// Reached for the three codes the user can resolve, unless suppress is set. For
				// example, SERVICE_MISSING with suppress false sends Play services' resolution
				// intent, and init returns SERVICE_MISSING.
				PendingIntent pIntent = GooglePlayServicesUtil.getErrorPendingIntent(availableCode, activity, GCM_ERROR_DIALOG_REQUEST_CODE);
				pIntent.send();
			}
			else
			{
				Lorbeto.LOGE(TAG, "unknown critical error; isGooglePlayServicesAvailable failed with code " + availableCode);
			}
		}
		catch (Exception ex)
		{
			Lorbeto.LOGE(TAG, "Failed to init GCM; " + ex.getMessage());
		}
		
		return availableCode;
	}

	/**
	 * True only while Unity's current activity is set; each Raise method skips UnitySendMessage
	 * otherwise.
	 */
	static boolean IsUnity()
	{
		if (UnityPlayer.currentActivity != null)
		{
			return true;
		}
		
		return false;
	}
	
	void RaiseNotification(NotificationPackage pack)
	{
		if (IsUnity())
		{
			// The package crosses as its serialize() text, because UnitySendMessage carries a
			// single string argument.
			UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT_NAME, UNITY_MESSAGE_ON_MESSAGE, pack.serialize());
		}
	}
	
	void RaiseError(String msg)
	{
		if (IsUnity())
		{
			UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT_NAME, UNITY_MESSAGE_ON_ERROR, msg);
		}
	}

	void RaiseRegister(String token)
	{
		if (IsUnity())
		{
			UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT_NAME, UNITY_MESSAGE_ON_REGISTER, token);
		}
	}
}
