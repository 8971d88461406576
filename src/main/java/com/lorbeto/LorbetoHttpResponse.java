/*
 * Carries a response's headers and body as maps. The setters ignore null, so both getters always
 * return a map, which is empty by default.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

class LorbetoHttpResponse {
    
    private static final String TAG = LorbetoHttpResponse.class.getName();
    
    private Map<String, String> _headers = new HashMap<String, String>();
    private Map<String, Object> _body = new HashMap<String, Object>();
    
    LorbetoHttpResponse() {
        // Intentionally blank
    }
    
    LorbetoHttpResponse(Map<String, String> headers, Map<String, Object> body) {
        setHeaders(headers);
        setBody(body);
    }
    
    void setHeaders(Map<String, String> headers) {
        // A null argument leaves the current map in place rather than clearing it. A non-null map
        // is kept by reference.
        if (headers != null) {
            _headers = headers;
        }
    }
    
    Map<String, String> getHeaders() {
        return _headers;
    }
    
    void setBody(Map<String, Object> body) {
        if (body != null) {
            _body = body;
        }
    }
    
    Map<String, Object> getBody() {
        return _body;
    }
}
