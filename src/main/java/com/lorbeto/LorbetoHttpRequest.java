/*
 * Describes one HTTP call: a method code, a URL relative to the library base, a header map and a
 * body map. The constructor fills the authorization, dashboard-version and app-version headers
 * from the app, and adds the session id if the user has one. The protected onResponse and onError
 * hooks are empty and do nothing unless a subclass overrides them.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

class LorbetoHttpRequest {
    
    private static final String TAG = LorbetoHttpRequest.class.getName();
    
    /**
     * Method codes are stored as plain ints, and getMethodAsString maps them to HTTP verb names.
     */
    static final int GET    = 0;
    static final int POST   = 1;
    static final int PUT    = 2;
    static final int DELETE = 3;
    
    private static final String AUTHORIZATION = "Authorization";
    private static final String AUTHORIZATION_VALUE_PREFIX = "Token : ";
    private static final String DASHBOARD_VERSION = "Dashboard-Version";
    private static final String APP_VERSION = "App-Version";
    private static final String SESSION_ID = "SESSION_ID";
    
    private int _method;
    private String _relativeUrl;
    private LorbetoApp _app;
    private Map<String, String> _headers = new HashMap<String, String>();
    private Map<String, Object> _body = new HashMap<String, Object>();
    
    LorbetoHttpRequest(LorbetoApp app, int method, String relativeUrl) {
        _app = app;
        _method = method;
        _relativeUrl = relativeUrl;
        
        // Headers are read from the app once, at construction. Later changes to the key, the
        // versions or the session do not reach an existing request.
        _headers.put(AUTHORIZATION, AUTHORIZATION_VALUE_PREFIX + app.getAuthKey());
        _headers.put(DASHBOARD_VERSION, Integer.toString(app.getDashboardVersion()));
        _headers.put(APP_VERSION, app.getAppVersion());
        
        if (app.getUser().hasSessionId()) {
            _headers.put(SESSION_ID, app.getUser().getSessionId());
        }
    }
    
    int getMethod() {
        return _method;
    }
    
    String getMethodAsString() {
        String method = "GET";
        // Any code other than the four constants keeps the initial value and is reported as GET.
        switch (_method) {
        case GET:
            method = "GET";
            break;
            
        case POST:
            method = "POST";
            break;
            
        case PUT:
            method = "PUT";
            break;
            
        case DELETE:
            method = "DELETE";
            break;
        }
        
        return method;
    }
    
    void setMethod(int method) {
        _method = method;
    }
    
    String getUrl() {
        // Plain concatenation, so the relative URL must carry its own leading slash, as the
        // leaderboard paths do. getAbsoluteUrl returns the same string.
        return Lorbeto.BASE_URL + _relativeUrl;
    }
    
    void setRelativeUrl(String relativeUrl) {
        _relativeUrl = relativeUrl;
    }
    
    String getAbsoluteUrl() {
        return Lorbeto.BASE_URL + _relativeUrl;
    }
    
    protected LorbetoApp app() {
        return _app;
    }
    
    Map<String, String> getHeaders() {
        return _headers;
    }
    
    Map<String, Object> getBody() {
        return _body;
    }
    
    protected void onResponse(LorbetoHttpResponse response) {
        
    }
    
    protected void onError(LorbetoHttpResponse response, StatusCodes code) {
        
    }
}
