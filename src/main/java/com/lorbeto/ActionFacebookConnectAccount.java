/*
 * Posts a Facebook token to the connect path, logs the whole response body, then calls the target
 * if one is set.
 */
package com.lorbeto;

final public class ActionFacebookConnectAccount extends LorbetoAction<ActionFacebookConnectAccount.ILorbeto> {
    public interface ILorbeto {
        public void onActionFacebookConnectAccount(ActionFacebookConnectAccount sender);
    }
    
    private final static String TAG = ActionFacebookConnectAccount.class.getName();
    
    private final static String URL         = "/facebook/connect";
    private final static String TOKEN       = "token";
    
    private String _token;

	public ActionFacebookConnectAccount(LorbetoApp app, String token) {
        super(app, LorbetoHttpRequest.POST, URL);
        
        _token = token;
    }
	
	
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
		
		request.getBody().put(TOKEN, _token);
	}
	
	
	@Override
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);

		Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());
	    
	    // The target is called whatever the status code, and nothing from the response is stored,
	    // so the target reads the outcome from this action.
	    if(this.hasTarget())
	    {
	        this.getTarget().onActionFacebookConnectAccount(this);
	    }
	}
}
