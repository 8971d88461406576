/*
 * Sends an action's HTTP request either on the calling thread or through a Volley request queue.
 * Both paths wrap the action in a new LorbetoHttpProduct, which builds the request and reads the
 * reply. sync() returns the resulting status code. async() hands the product to Volley, so the
 * outcome lands on the action itself.
 */
package com.lorbeto;

import android.content.Context;
import android.os.StrictMode;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

final class LorbetoHttpClient 
{
	private static final String TAG = LorbetoHttpClient.class.getName();
    private final LorbetoApp _app;
    private final RequestQueue _volley;

	LorbetoHttpClient(Context context, LorbetoApp app)
	{
		_app = app;
		_volley = Volley.newRequestQueue(context);
		_volley.start();

		 // Allows sync() to perform network calls on the calling thread.
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		 StrictMode.setThreadPolicy(policy); 
	}
    
    void load()
    {
    	
    }
    
	StatusCodes sync(LorbetoActionBase action)
	{

		
        LorbetoHttpProduct product = new LorbetoHttpProduct(_app, action);
        return product.sync();

	}
    
	void async(LorbetoActionBase action)
	{

        LorbetoHttpProduct product = new LorbetoHttpProduct(this._app, action);
		_volley.add(new LorbetoVolleyRequest(product));
	}

	/**
	 * Able to resolve the volley requests.
	 */
	class LorbetoVolleyRequest extends JsonRequest<LorbetoHttpResponse>
	{
		
		private final LorbetoHttpProduct _product;
		
		public LorbetoVolleyRequest(LorbetoHttpProduct product) 
		{
			// Method, URL, body and listeners are fixed from the product when the request is
			// built; the product gets both the parsed reply and any error.
			super(product.getRequest().getMethod(), product.getRequest().getUrl(), product.getRequestBodyJsonAsString(), product, product);
			this._product = product;
		}
		
		public Map<String, String> getHeaders() throws AuthFailureError
		{
			return this._product.getRequest().getHeaders();
		}

	    @Override
	    protected Response<LorbetoHttpResponse> parseNetworkResponse(NetworkResponse response) 
	    {
	    	
	    	// Turns Volley's raw reply into a response, which Volley then passes to the product's
	    	// onResponse.
	    	LorbetoHttpResponse ret = LorbetoUtil.parseNetworkResponse(this._product, response);
	        
	        return Response.success(ret, HttpHeaderParser.parseCacheHeaders(response));
	    	
	    }
	    
	    @Override
	    protected  VolleyError parseNetworkError(VolleyError volleyError) 
	    {
	    	// Errors pass through unchanged, so the product's onErrorResponse still sees Volley's
	    	// networkResponse, which is null when no reply arrived.
	    	return volleyError;
	    }

	}
	
}
