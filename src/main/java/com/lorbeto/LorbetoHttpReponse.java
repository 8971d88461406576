/*
 * Holds one HTTP reply as a header map and a parsed body map. The no-argument constructor starts
 * both empty, and the setters ignore null and keep the current map.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

class LorbetoHttpReponse {
    private static final String TAG = LorbetoHttpReponse.class.getName();
    private Map<String, String> _headers;
    private Map<String, Object> _body;

    LorbetoHttpReponse() {
        _headers = new HashMap<String, String>();
        _body = new HashMap<String, Object>();
    }

    /**
     * A null argument here leaves that field null, because the setter skips it.
     */
    LorbetoHttpReponse(Map<String, String> headers, Map<String, Object> body) {
        setHeaders(headers);
        setBody(body);
    }

    void setHeaders(Map<String, String> headers) {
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
