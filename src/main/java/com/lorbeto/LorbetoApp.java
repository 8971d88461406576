package com.lorbeto;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class LorbetoApp 
{
	private static final String TAG = LorbetoApp.class.getName();
    private List<ILorbetoApp> _appListeners = new ArrayList<ILorbetoApp>();
    
    private static final String UNIQUE_APP_ID = "unique_app_id";
    private static final String DASHBOARD_VERSION = "dashboard_version";
    private static final String APP_VERSION = "app_version";
    private static final String APP_VERSION_DEFAULT = "0";
    
    /**
     * Version of the application.
     */
    private String _appVersion;

    /**
     * Authorization key given to access the dashboard for your application.
     */
    private String _authKey;

    /**
     * Current dashboard version
     */
    private int _dashboardVersion;

    /**
     * Unique anonymous id for this game instance.
     * The individual ID for the device, generated individually for each game instance.  
     * May be generated as required and must be persisted wherever possible.
     */
    private String _uniqueAppId;

    private LorbetoPreferences _pref;
    public interface ILorbetoApp
    {
        void onError(StatusCodes statusCode, String statusMessage);
    }

    private User _user;
    
	/**
	 * With a null context the constructor sets nothing, leaving the user, maps and HTTP client
	 * null.
	 */
	public LorbetoApp(String authKey, int dashboardVersion, float appVersion, Context activity)
	{
		if(activity != null)
		{
			_activity = activity;

		    // These objects are created before load(), which calls _user.load().
		    _user = new User(this);
		    _achievementList = new AppAchievementMap(this);
		    _leaderboards = new LeaderboardMap(this);
		    _productList = new ProductMap(this);
		    _appRewards = new RewardMap(this);
		    
			Notification.getInstance().init(activity);
		    _authKey = authKey;
		    _dashboardVersion = dashboardVersion;
		    // Stored as text, e.g. 1.2f becomes "1.2".
		    _appVersion = Float.toString(appVersion);
		    // The HTTP client must exist before load(), which calls its load().
		    _httpClient = new LorbetoHttpClient(_activity, this);
	        load();
		}
	}

    public void refresh()
    {
    	load();
    }
    
    private void load()
    {
        _pref = LorbetoPreferences.get(_activity, _authKey);
    	_httpClient.load();
        // A fresh UUID is offered as the default. Getting it back means no id was stored, so this
        // id is new and must be saved.
        String rnd = UUID.randomUUID().toString();
        _uniqueAppId = _pref.getString(UNIQUE_APP_ID, rnd);
        // The stored dashboard version wins when it is higher, so the version never moves
        // backwards on load. With 5 stored and 3 passed, 5 is kept. With 5 stored and 7 passed, 7
        // is kept and saved.
        int dbVersionPref = _pref.getInt(DASHBOARD_VERSION, _dashboardVersion);
        if (dbVersionPref > _dashboardVersion)
        {
        	_dashboardVersion = dbVersionPref;
        }
        // Writes only when there is a new id or a newer dashboard version. Otherwise the stored
        // values already match.
        if (_uniqueAppId.equals(rnd) || _dashboardVersion > dbVersionPref)
        {
        	save();
        }
	    
	    _user.load();
        
    }
    
    private void save() 
    {
        // Lets save run even if load has not set the preferences yet.
        if(_pref == null)
        {
            _pref = LorbetoPreferences.get(_activity, _authKey);
        }

    	LorbetoPreferences.Editor data = _pref.edit();
        

        data.putString(UNIQUE_APP_ID, _uniqueAppId);
        data.putInt(DASHBOARD_VERSION, _dashboardVersion);
        data.putString(APP_VERSION, _appVersion);

        data.commit();
    }
    
    public void reset()
    {
    	  if(_pref == null)
          {
        	_pref = LorbetoPreferences.get(_activity, _authKey);
          }
        LorbetoPreferences.Editor data = _pref.edit();
        // Clears every value in this key's store, including the unique app id. The fields in
        // memory keep their values until refresh() reloads them, and then a new id is generated.
        data.clear();
        data.commit();
    }
    /**
     * Activity reference to current activity.
     */
    private Context _activity;
    Context getActivity()
    {
    	return _activity;
    }
    
    LorbetoPreferences pref()
    {
    	return _pref;
    }

    /**
     * Provides access to the Http client wrapper.
     */
    private LorbetoHttpClient _httpClient;
    LorbetoHttpClient getHttpClient()
    {
        return _httpClient;
    }

    /**
     * Gets the individual ID for the device, generated individually for each game instance.  
     * The device should only need to generate a value the first time it becomes available in the application or game.  
     * After that, the value generated should be persisted on the device to be available when the application is closed or restarted. 
     * Any change in the number would affect the success of the functionality or integration that uses this value.
     * Length: 32 hexadecimal characters + 4 dashes (36 total characters) 
     */
    public String getUniqueAppId()
    {
        return _uniqueAppId;
    }

    /**
     * Gets an authorization key given to access the dashboard for your application.
     */
    public String getAuthKey()
    {
        return _authKey;
    }

    /**
     * Get the version of the embedded dashboard.
     */
    public int getDashboardVersion()
    {
        return _dashboardVersion;
    }
    
    /**
     * Set the version of the embedded dashboard.
     */
    public void setDashboardVersion(int value)
    {
        _dashboardVersion = value;
        // Persisted at once through _pref, which load() sets.
        LorbetoPreferences.Editor data = _pref.edit();
        data.putInt(DASHBOARD_VERSION, _dashboardVersion);
        data.commit();
    }
    /**
     * Get the version of this application. This is the version of this application as interperted by the developer. It's the same as the App Version field seen on the dashboard.
     */
    public String getAppVersion()
    {
        return _appVersion;
    }
    
    /**
     * Set the version of this application. This should be the same as the App Version field seen on the dashboard.
     * @param value to version the app as.
     */
    public void setAppVersion(float value)
    {
        // Same text form as in the constructor, e.g. 2.0f becomes "2.0".
        _appVersion = Float.toString(value);
        LorbetoPreferences.Editor data = _pref.edit();
        data.putString(APP_VERSION, _appVersion);
        data.commit();
    }

    private AppAchievementMap _achievementList;
    private LeaderboardMap _leaderboards;
    private ProductMap _productList;

    public ActionAppLog logInfo(String message)
    {
    	// Only info messages are also written to the local log. The other levels only build the
    	// action.
    	Lorbeto.LOGI(TAG, message);
        return new ActionAppLog(this, LogLevels.INFO, message);
    }
    
    public ActionAppLog logDebug(String message)
    {
        return new ActionAppLog(this, LogLevels.DEBUG, message);
    }

    public ActionAppLog logWarning(String message)
    {
        return new ActionAppLog(this, LogLevels.WARNING, message);
    }

    public ActionAppLog logError(String message)
    {
        return new ActionAppLog(this, LogLevels.ERROR, message);
    }

    public ActionAppLog logCritical(String message)
    {
        return new ActionAppLog(this, LogLevels.CRITICAL, message);
    }

    public User getUser()
    {
        return _user;
    }

    private RewardMap _appRewards;

    public AppAchievementMap getAchievements()
    {
        return _achievementList;
    }

    public LeaderboardMap getLeaderboards()
    {
        return _leaderboards;
    }

    public ProductMap getProduct()
    {
        return _productList;
    }

    public RewardMap getRewards()
    {
        return _appRewards;
    }

    public ActionAppPlatform getPlatform()
    {
        return new ActionAppPlatform(this);
    }

    public ActionFacebookSignin facebookLogin(String facebookToken)
    {
    	// Sends the unique app id along with the token.
    	return new ActionFacebookSignin(this, _uniqueAppId, facebookToken);
    }

    public ActionUserSignin signin(String email, String password)
    {
        return new ActionUserSignin(this, getUser(), email, password);
    }

    public ActionUserSignup signup(String signupContext)
    {
    	return new ActionUserSignup(this, getUser(), signupContext);
    }

    public ActionUserGetUserId getUserId(String name)
    {
    	return new ActionUserGetUserId(this, name);
    }

    public ActionUserPasswordReset passwordReset(String value)
    {
        return new ActionUserPasswordReset(this, value);
    }

  
}
