/*
 * Runs one action's HTTP exchange and maps the server's JSON reply onto the action's status code,
 * message and response hook. The constructor builds the request and lets the action add to it.
 * Then either sync() performs the call with HttpURLConnection on the calling thread, or Volley
 * delivers the reply to onResponse or onErrorResponse. Both paths hand a read reply to onResponse,
 * which reads status, message and error_code from the body and then calls the action's onResponse.
 * The action keeps the first status it is given, so a PROTOCOL_ERROR or NETWORK_ERROR set before
 * onResponse outlasts the SUCCESS that onResponse sets when error_code is absent.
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class LorbetoHttpProduct implements Response.Listener<LorbetoHttpResponse>, Response.ErrorListener 
{
    private static final String TAG = LorbetoHttpProduct.class.getName();
    
    private static final String MESSAGE = "message";
    private static final String STATUS = "status";
    private static final String STATUS_FAIL = "fail";
    private static final String STATUS_SUCCESS = "success";
    private static final String ERROR_CODE = "error_code";
    
    private static final String JSON = "application/json";
    

	private static final String EMPTY_JSON = "{}";
    
    private final LorbetoApp _app;
    
    private final LorbetoActionBase _action;
    
    
    private final LorbetoHttpRequest _request;
    
    
    /**
     * Overwritten on every sync() run, with the action's code on success or with UNKNOWN after an
     * exception.
     */
    private StatusCodes _statusCode = StatusCodes.SUCCESS;
	
    
    LorbetoHttpProduct(LorbetoApp app, LorbetoActionBase action)
	{
	    _app = app;
	    _action = action;
	    _request = new LorbetoHttpRequest(_app, _action.getMethod(), _action.getRelativeUrl());
	    try 
	    {
	    	// The hook runs before either path reads the request, so headers or body values it
	    	// adds reach both the Volley request and sync().
	    	_action.onRequest(_request);
		} 
	    catch (Exception e) 
	    {
	    	// Failures in the action's request hook are ignored.
		}
	}

    LorbetoHttpRequest getRequest()
    {
    	return _request;
    }
    
	/**
	 * Performs the request on the calling thread.
	 */
	StatusCodes sync()
	{
		LorbetoHttpResponse response =  new LorbetoHttpResponse();
		try 
		{
            
      
           URL url = new URL(_request.getUrl());
           HttpURLConnection conn = (HttpURLConnection)url.openConnection();             
           conn.setRequestMethod(_request.getMethodAsString());

           LorbetoUtil.copyHeaders(_request.getHeaders(), conn);
           
           // Only POST and PUT send a body: the request body map serialized to JSON and written as
           // UTF-8.
           if (_request.getMethod() == Request.Method.POST || _request.getMethod() == Request.Method.PUT)
           {
	           
	           conn.setDoOutput(true);
	           conn.setRequestProperty("Content-Type", JSON);
	           OutputStream output = null;
	           try 
	           {
	               output = conn.getOutputStream();
	               output.write(LorbetoUtil.toJSON(_request.getBody()).toString().getBytes("UTF-8"));
	           } 
	           finally 
	           {
	               if (output != null) try 
	               {
	            	   output.close(); 
	               } 
	               catch (IOException logOrIgnore) { }
	           }
           }
           InputStream input = null;
           byte[] data  = new byte[0];
           try 
           {
               // For HTTP status 400 and above the body is read from the error stream, which may be
               // missing.
               input = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
               // With no stream, data stays empty, and an empty string fails to parse as JSON, so
               // the action is marked PROTOCOL_ERROR below.
               if (input != null) data = LorbetoUtil.toByteArray(input); 
           } 
           finally 
           {
               if (input != null) try 
               { 
            	   input.close();
               } 
               catch (IOException logOrIgnore) { }
           }
           
           // Header names are matched as Volley matches them, ignoring case.
           Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
           for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet())
           {
               // Only the first value of each header is kept; the status-line entry, whose key is
               // null, is skipped.
               if (header.getKey() != null) headers.put(header.getKey(), header.getValue().get(0));
           }
           response.setHeaders(headers);

           String jsonBodyString ;
           try
           {
        	   jsonBodyString = new String(data, "UTF-8");
           }
           catch (UnsupportedEncodingException e)
           {
        	   jsonBodyString  = "";
        	   e.printStackTrace();
           }
           JSONObject jsonBody;
           try 
           {
               // A body that is empty or not a JSON object becomes an empty object. The action gets
               // PROTOCOL_ERROR first, so the SUCCESS that onResponse then sets does not replace it.
               jsonBody = new JSONObject(jsonBodyString);
            }
           catch (JSONException e) 
           {
               jsonBody = new JSONObject();
               onUnreadableBody();
               e.printStackTrace();
           }
           
           try
           {
        	   Map<String, Object> body = LorbetoUtil.toMap (jsonBody);
        	   response.setBody(body);
           }
           catch (JSONException e) 
           {
        	   e.printStackTrace();
           }
           // A failed HTTP status whose body holds no error code must not read as success.
           if (conn.getResponseCode() >= 400 && !response.getBody().containsKey(ERROR_CODE))
           {
        	   // Example: a 500 reply with body {"message":"x"} gets PROTOCOL_ERROR here;
        	   // onResponse then stores message "x", and the SUCCESS it sets is ignored.
        	   _action.setStatusCode(StatusCodes.PROTOCOL_ERROR);
           }
           onResponse(response);
           // Read back after onResponse, so the returned code is whichever status the action kept.
           _statusCode = _action.getStatusCode();
            
       } 
		catch (Exception e)
		{
			// Reached on a malformed URL or an I/O failure; this branch leaves the action's own
			// status unchanged.
			_statusCode = StatusCodes.UNKNOWN;
			Lorbeto.LOGE(TAG, "Request failed: " + e);
		}
		
		return _statusCode;
		
	}
	
    /**
     * A reply body that is not JSON fails the call, on the sync and the async path alike.
     */
    void onUnreadableBody()
    {
        _action.setStatusCode(StatusCodes.PROTOCOL_ERROR);
    }

    @Override
    public void onErrorResponse(VolleyError error) 
    {
        LorbetoHttpResponse response = LorbetoUtil.parseNetworkResponse(this, error.networkResponse);
        // No reply (no connection, a timeout) or one without an error code must not read as success.
        if (!response.getBody().containsKey(ERROR_CODE))
        {
            _action.setStatusCode(error.networkResponse == null ? StatusCodes.NETWORK_ERROR : StatusCodes.PROTOCOL_ERROR);
        }
        // Still called so the action's message and hook see whatever body the error reply carried.
        onResponse(response);
    }

   
    
    @Override
	public void onResponse(LorbetoHttpResponse response)
	{
		try 
		{
			// A body without "status" counts as success, so only an explicit "fail" takes the
			// failure branch.
			String status = STATUS_SUCCESS;
            if(response.getBody().containsKey(STATUS)) 
            {
                status = (String) response.getBody().get(STATUS);
            }
            String statusMessage = "";
            if(response.getBody().containsKey(MESSAGE))
            {
                statusMessage = (String) response.getBody().get(MESSAGE);
                _action.setStatusMessage(statusMessage);
            }
            int errorCode = -1;
            if(response.getBody().containsKey(ERROR_CODE))
            {
                Object errorCodeRes = response.getBody().get(ERROR_CODE);
                if (errorCodeRes instanceof String )
                {
                	// error_code may arrive as a string or an integer. A non-numeric string
                	// throws, and the outer catch then skips both the status update and the
                	// action's hook. Any other type leaves errorCode at -1, which is passed to
                	// StatusCodes.GetValue.
                	errorCode = Integer.parseInt((String)errorCodeRes);
                }else if (errorCodeRes instanceof Integer )
                {
                	errorCode= (Integer) errorCodeRes;
                }
                else
                {
                	Lorbeto.LOGE(TAG, "Failed to convert errorCode " + errorCodeRes);
                }
                _action.setStatusCode(StatusCodes.GetValue(errorCode));
            }
            else
            {
            	// Ignored when an earlier step already set PROTOCOL_ERROR or NETWORK_ERROR.
            	_action.setStatusCode(StatusCodes.SUCCESS);
            }

            String log = "[" + status + "] " + statusMessage + " error code " + errorCode;
            // Both branches call the action's hook; a "fail" status only changes the log level and
            // may trigger the dashboard update.
            if(! status.equals(STATUS_FAIL))
            {
            	Lorbeto.LOGI(TAG, log);
                _action.onResponse(response);
            }
            else
            {
            	Lorbeto.LOGE(TAG, log);

                if(statusMessage.contains("dashboard version"))
                {
                	// A failure message mentioning "dashboard version" adopts the server's
                	// Dashboard-Version header and persists it through setDashboardVersion. A
                	// missing or non-numeric header throws, and the catch below then skips the
                	// action's hook.
                	int newDashboard = Integer.parseInt(response.getHeaders().get("Dashboard-Version") );
                	_app.setDashboardVersion(newDashboard);
                	Lorbeto.LOGI(TAG, "Dashboard updated to: " +  response.getHeaders().get("Dashboard-Version").toString());
                }

                _action.onResponse(response);
            }
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		
	
	}
	/**
	 * Serializes the request body for the Volley request; if serialization throws JSONException,
	 * "{}" is sent instead.
	 */
	String getRequestBodyJsonAsString()
	{
		String ret = EMPTY_JSON;
		try 
		{
			 ret = LorbetoUtil.toJSON(_request.getBody()).toString();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			StatusCodes statusCode = StatusCodes.APP_SESSION_ID_INVALID;
		}
	
		return ret;
	}
}
