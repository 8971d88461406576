/*
 * Keeps the signed-in user's identity (id, session id, name, email, Facebook id, push flag) in
 * memory and mirrors it into the app's preference store. It also hands out the per-user
 * collections and new server action objects. The id is stored under a global key, and every other
 * field under a key ending in that id, so load() must read the id first. Setters change memory at
 * once but write to preferences only once an id is set. save() writes every field in one commit,
 * and reset() removes the current id's entries and reloads defaults.
 */
package com.lorbeto;

public final class User {
	private final static String TAG = User.class.getName();
	
	/**
	 * Preference key prefixes; every one but PREF_ID gets "_" plus the user id appended.
	 */
	private final static String PREF_ID = "user_id";
	private final static String PREF_SESSION_ID = "user_session_id";
	private final static String PREF_NAME = "user_name";
	private final static String PREF_EMAIL = "user_email";
	private final static String PREF_FACEBOOK_ID = "user_facebook_id";
	private final static String PREF_PUSH_ENABLED = "user_push_enabled";
	
	/**
	 * Values that load() falls back to when a key is absent; an empty id makes hasId() false.
	 */
	private final static String ID_DEFAULT = "";
	final static String DEFAULT_SESSION_ID = "";
	private final static String DEFAULT_NAME = "";
	private final static String DEFAULT_EMAIL = "";
	private final static String DEFAULT_FACEBOOK_ID = "";
	private final static boolean PUSH_ENABLED_DEFAULT = false;
	
	/**
	 * Package-visible key strings, separate from the preference keys above; no method in this
	 * class reads them.
	 */
	static final String USER = "user";
	static final String ID = "id";
	static final String USER_ID = "userid";
	static final String FACEBOOK_ID = "facebook_id";
	static final String SESSION_ID = "session_id";
	static final String NAME = "name";
	static final String USER_NAME = "username";
	static final String EMAIL = "email";
	static final String PASSWORD = "password";
	static final String NEW_PASSWORD = "new_password";
	static final String PUSH_ENABLED = "push_enabled";
	
	private LorbetoApp _app;
	
	private String _id;
	private String _sessionId;
	private String _name;
	private String _email;
	private String _facebookId;
	private boolean _pushEnabled;
	
	private Device _device;
	private UserAchievementMap _achievementList;
	private InventoryMap _inventory;
	private FriendFacebookList _facebookFriends;
	private FriendList _lorbetoFriends;
	private OpenMatchMap _openMatches;
	private ClosedMatchMap _closedMatches;
	private Datastore _datastore;
	
	/**
	 * Builds every sub-object eagerly with the same app reference; the identity fields stay null
	 * until load() or a setter runs.
	 */
	User(LorbetoApp app) {
		_app = app;
		_device = new Device(app);
		_achievementList = new UserAchievementMap(app);
		_inventory = new InventoryMap(app);
		_facebookFriends = new FriendFacebookList(app);
		_openMatches = new OpenMatchMap(app);
		_closedMatches = new ClosedMatchMap(app);
		_datastore = new Datastore(app);
		_lorbetoFriends = new FriendList(app);
	}
	
	public Device device() {
		return _device;
	}
	
	public Datastore datastore() {
		return _datastore;
	}

	void load()
	{
		// per-user values are stored under "<pref>_<user id>"
		_id = _app.pref().getString(PREF_ID, ID_DEFAULT);
		// The id must be read before this line because each following key embeds it: with id "42"
		// the name comes from "user_name_42", and with no stored id the keys end in a bare
		// underscore, as in "user_name_".
		_sessionId = _app.pref().getString(PREF_SESSION_ID + '_' + _id, DEFAULT_SESSION_ID);
		_name = _app.pref().getString(PREF_NAME + '_' + _id, DEFAULT_NAME);
		_email = _app.pref().getString(PREF_EMAIL + '_' + _id, DEFAULT_EMAIL);
		_facebookId = _app.pref().getString(PREF_FACEBOOK_ID + '_' + _id, DEFAULT_FACEBOOK_ID);
		_pushEnabled = _app.pref().getBoolean(PREF_PUSH_ENABLED + '_' + _id, PUSH_ENABLED_DEFAULT);
	}
	
	/**
	 * Writes the id and all per-user fields through one editor and a single commit, so they are
	 * stored together, keyed by the in-memory _id.
	 */
	void save()
	{
		LorbetoPreferences.Editor editor = _app.pref().edit();
		
		editor.putString(PREF_ID, _id);
		editor.putString(PREF_SESSION_ID + '_' + _id, _sessionId);
		editor.putString(PREF_NAME + '_' + _id, _name);
		editor.putString(PREF_EMAIL + '_' + _id, _email);
		editor.putString(PREF_FACEBOOK_ID + '_' + _id, _facebookId);
		editor.putBoolean(PREF_PUSH_ENABLED + '_' + _id, _pushEnabled);
		
		editor.commit();
	}
	
	/**
	 * Does nothing unless the preference store holds a non-empty id. The keys to remove are built
	 * from the in-memory _id, not from the id just read. PREF_ID itself is kept, so the following
	 * load() restores the same id and, with the per-user keys gone, sets every other field to its
	 * default.
	 */
	void reset()
	{
		LorbetoPreferences.Editor editor = _app.pref().edit();
		String id = _app.pref().getString(PREF_ID, ID_DEFAULT);
		
		if(!LorbetoUtil.isNullOrEmpty(id)) {
			editor.remove(PREF_SESSION_ID + '_' + _id);
			editor.remove(PREF_NAME + '_' + _id);
			editor.remove(PREF_EMAIL + '_' + _id);
			editor.remove(PREF_FACEBOOK_ID + '_' + _id);
			editor.remove(PREF_PUSH_ENABLED + '_' + _id);
			editor.commit();
			
			load();
		}
	}
	
	public boolean hasSessionId() {
		return !LorbetoUtil.isNullOrEmpty(_sessionId);
	}
	
	String getSessionId() {
		return _sessionId;
	}
	
	/**
	 * Memory is always updated and the log line omits the value. The session id is persisted only
	 * when hasId() is true; otherwise it lives in memory until save() runs after an id is set.
	 */
	void setSessionId(String sessionId) {
		_sessionId = sessionId;
		Lorbeto.LOGV(TAG, "_sessionId set");
		
		if (hasId()) {
			LorbetoPreferences.Editor editor = _app.pref().edit();
			editor.putString(PREF_SESSION_ID + '_' + _id, _sessionId);
			editor.commit();
		}
	}
	
	public boolean hasId() {
		return !LorbetoUtil.isNullOrEmpty(_id);
	}
	
	public String getId() {
		return _id;
	}
	
	/**
	 * Unlike the other setters, this persists unconditionally, even an empty or null id. Other
	 * fields are not reloaded, so later setters and save() write their current values under the
	 * new id's keys.
	 */
	void setId(String id) {
		_id = id;
		
		LorbetoPreferences.Editor editor = _app.pref().edit();
		editor.putString(PREF_ID, _id);
		editor.commit();
	}
	
	public String getName() {
		return _name;
	}
	
	void setName(String name) {
		_name = name;
		
		if (hasId()) {
			LorbetoPreferences.Editor editor = _app.pref().edit();
			editor.putString(PREF_NAME + '_' + _id, _name);
			editor.commit();
		}
	}
	
	public String getEmail() {
		return _email;
	}
	
	void setEmail(String email) {
		_email = email;
		
		if (hasId()) {
			LorbetoPreferences.Editor editor = _app.pref().edit();
			editor.putString(PREF_EMAIL + '_' + _id, _email);
			editor.commit();
		}
	}
	
	public String getFacebookId() {
		return _facebookId;
	}
	
	void setFacebookId(String facebookId) {
		_facebookId = facebookId;
		
		if (hasId()) {
			LorbetoPreferences.Editor editor = _app.pref().edit();
			editor.putString(PREF_FACEBOOK_ID + '_' + _id, _facebookId);
			editor.commit();
		}
	}
	
	public ActionFacebookConnect facebookConnectAccount(String facebookAccessToken)
	{
		return new ActionFacebookConnect(_app, facebookAccessToken);
	}
	
	public ActionFacebookDeauthorize facebookDeauthorizeAccount()
	{
		return new ActionFacebookDeauthorize(_app);
	}
	
	/**
	 * Autoboxes the primitive field, so the result is never null.
	 */
	public Boolean getPushEnabled() {
		return _pushEnabled;
	}
	
	void setPushEnabled(boolean pushEnabled) {
		_pushEnabled = pushEnabled;
		
		if (hasId()) {
			LorbetoPreferences.Editor editor = _app.pref().edit();
			editor.putBoolean(PREF_PUSH_ENABLED + '_' + _id, _pushEnabled);
			editor.commit();
		}
	}
	
	public UserAchievementMap achievements() {
		return _achievementList;
	}
	
	public InventoryMap inventory() {
		return _inventory;
	}
	
	public FriendFacebookList getFacebookFriends() {
		return _facebookFriends;
	}
	
	public FriendList getFriends() {
		return _lorbetoFriends;
	}
	
	public OpenMatchMap getOpenedMatches() {
		return _openMatches;
	}
	
	public ClosedMatchMap getClosedMatches() {
		return _closedMatches;
	}
	
	public ActionUserGet get() {
		return new ActionUserGet(_app);
	}
	
	/**
	 * Each overload builds a new update action carrying only the arguments given: none, username,
	 * username and email, or all three with password.
	 */
	public ActionUserUpdate update()
	{
		return new ActionUserUpdate(_app);
	}
	
	public ActionUserUpdate update(String username, String email, String password)
	{
		return new ActionUserUpdate(_app, username, email, password);
	}
	
	public ActionUserUpdate update(String username, String email)
	{
		return new ActionUserUpdate(_app, username, email);
	}
	
	public ActionUserUpdate update(String username)
	{
		return new ActionUserUpdate(_app, username);
	}
	
	public ActionUserSignout signout()
	{
		return new ActionUserSignout(_app);
	}
}
