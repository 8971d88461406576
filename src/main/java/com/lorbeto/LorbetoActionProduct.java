/*
 * Turns one LorbetoAction into an HTTP exchange and routes the outcome back to that action. The
 * constructor builds the request from the action's method and relative URL and lets the action
 * fill it in. The request is then run either by sync(), which blocks on HttpURLConnection, or by
 * Volley, with this object as both listener and error listener. Both routes end in onResponse,
 * which reads the body's status and message, sets the action's status and hands the response to
 * the action. _statusCode is the result that sync returns.
 */
package com.lorbeto;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LorbetoActionProduct implements Response.Listener<LorbetoHttpReponse>, Response.ErrorListener {
    private static final String TAG = LorbetoActionProduct.class.getName();

    private static final String MESSAGE = "message";
    private static final String STATUS = "status";
    private static final String STATUS_FAIL = "fail";
    private static final String STATUS_SUCCESS = "success";

    //+--------------------------------------------------------------
    //+ MEMBER VARIABLES
    //+--------------------------------------------------------------
    private final LorbetoApp _app;
    /**
     * Its method and URL shape the request, and it receives every status change and parsed
     * response.
     */
    private final LorbetoAction<?> _action;
    private final LorbetoHttpRequest _request;
    /**
     * Changes from SUCCESS only when building the request or a synchronous call throws, or the
     * server answers fail.
     */
    private StatusCode _statusCode = StatusCode.SUCCESS;

    //+--------------------------------------------------------------
    //+ CONSTRUCTOR
    //+--------------------------------------------------------------
    public LorbetoActionProduct(LorbetoApp app, LorbetoAction<?> action) {
        _app = app;
        _action = action;
        _request = new LorbetoHttpRequest(_app, _action.getMethod(), _action.getRelativeUrl());
        try {
            // Lets the action fill headers and body before anything is sent. A failure is recorded
            // as the action's status, but construction still completes.
            _action.onRequest(_request);
        } catch (Exception ex) {
            _statusCode = StatusCode.INVALID_SESSION_ID;
            _action.setStatusCode(StatusCodes.APP_SESSION_ID_INVALID);
        }
    }

    //+--------------------------------------------------------------
    //+ ACCESSORS
    //+--------------------------------------------------------------
    LorbetoHttpRequest getRequest() { return _request; }

    /**
     * Runs on the calling thread and returns only after the action's onResponse has run.
     * onResponse never resets _statusCode on success, so after a caught exception this still
     * returns INVALID_SESSION_ID.
     */
    StatusCode sync() {
        LorbetoHttpReponse lorbetoHttpReponse = new LorbetoHttpReponse();
        try {
            URL url = new URL(_request.getUrl());
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod(_request.getMethodAsString());

            // Copy the headers to the request
            LorbetoUtil.copyHeaders(_request.getHeaders(), conn);

            // If the method is POST or PUT we need to write the JSON data to the connection
            if(_request.getMethod() == Request.Method.POST || _request.getMethod() == Request.Method.PUT) {
                // setDoOutput must come before getOutputStream, and only POST and PUT send the
                // request body, as UTF-8 JSON.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream output = null;
                try {
                    output = conn.getOutputStream();
                    output.write(LorbetoUtil.toJSON(_request.getBody()).toString().getBytes("UTF-8"));
                } finally {
                    if (output != null) try { output.close(); } catch (IOException logOrIgnore) {}
                }
            }

            // read the data
            byte[] data = new byte[0];
            // HttpURLConnection throws here on HTTP error statuses such as 404, so those responses
            // go to the outer catch instead of being parsed.
            InputStream input = null;
            try {
                input = conn.getInputStream();
                data = LorbetoUtil.toByteArray(input);
            } finally {
                if (input != null) try { input.close(); } catch (IOException logOrIgnore) {}
            }

            String jsonBodyString = "";
            try {
                jsonBodyString = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Text that is not valid JSON fails the call through the outer catch.
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody = new JSONObject(jsonBodyString);
            } catch (JSONException e) {
                e.printStackTrace();
                throw e;
            }
            try {
                // If the JSON cannot be turned into a map, the body stays the empty map from the
                // response's constructor.
                Map<String, Object> body = LorbetoUtil.toMap(jsonBody);
                lorbetoHttpReponse.setBody(body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onResponse(lorbetoHttpReponse);
        } catch (Exception ex) {
            _statusCode = StatusCode.INVALID_SESSION_ID;
            _action.setStatusCode(StatusCodes.APP_SESSION_ID_INVALID);
            // Still notifies the action, with whatever body was parsed before the failure.
            onResponse(lorbetoHttpReponse);
        }

        return _statusCode;
    }

    //+--------------------------------------------------------------
    //+ METHODS
    //+--------------------------------------------------------------
    @Override
    public void onErrorResponse(VolleyError error) {
        // The Volley error body is parsed so that its status and message get the same handling as
        // a normal reply.
        LorbetoHttpReponse response = LorbetoUtil.parseNetworkResponse(this, error.networkResponse);
        onResponse(response);
    }

    @Override
    public void onResponse(LorbetoHttpReponse response) {
        // Anything thrown in this block is printed and swallowed, including errors from the
        // action's own onResponse, so neither sync nor Volley sees it.
        try {
            // A body without a status key counts as success. Only the exact value "fail" takes the
            // failure branch.
            String status = STATUS_SUCCESS;
            if(response.getBody().containsKey(STATUS)) {
                status = (String)response.getBody().get(STATUS);
            }

            String message = "";
            if(response.getBody().containsKey(MESSAGE)) {
                message = (String)response.getBody().get(MESSAGE);
            }
            // For example, status "fail" and message "bad key" give "[fail] bad key".
            String statusMessage = "[" + status + "] " + message;
            if(!status.equals(STATUS_FAIL)) {
                Lorbeto.LOGI(TAG, statusMessage);
                _action.setStatusCode(StatusCodes.SUCCESS);
                _action.onResponse(response);
            } else {
                Lorbeto.LOGE(TAG, statusMessage);
                _statusCode = StatusCode.INVALID_SESSION_ID;
                _action.setStatusCode(StatusCodes.APP_SESSION_ID_INVALID);
                _action.onResponse(response);

                // The action is notified before the version is stored. A missing or non-numeric
                // Dashboard-Version header makes parseInt throw, and the catch below then leaves
                // the version unchanged.
                if(message.contains("dashboard version")) {
                    int newDashboard = Integer.parseInt(response.getHeaders().get("Dashboard-Version"));
                    _app.setDashboardVersion(newDashboard);
                    Lorbeto.LOGI(TAG, "Dashboard updated to: " + response.getHeaders().get("Dashboard-Version"));
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On a serialisation error the "{}" default is returned.
     */
    String getRequestBodyJsonAsString() {
        String ret ="{}";
        try {
            // If the body cannot be serialised, the error is recorded as the action's status and
            // "{}" is returned.
            ret = LorbetoUtil.toJSON(_request.getBody()).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            _action.setStatusCode(StatusCodes.APP_SESSION_ID_INVALID);
        }
        return ret;
    }
}
