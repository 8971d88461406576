/*
 * Sends a POST to the deauthorize path with no fields of its own, logs the full response body,
 * then calls the target, if any, whatever the status code.
 */
package com.lorbeto;

final public class ActionFacebookRemoveAccount extends LorbetoAction<ActionFacebookRemoveAccount.ILorbeto> {
    public interface ILorbeto {
        public void onActionFacebookRemoveAccount(ActionFacebookRemoveAccount sender);
    }
    
    private final static String TAG = ActionFacebookRemoveAccount.class.getName();
    
    private final static String URL         = "/facebook/deauthorize";

    public ActionFacebookRemoveAccount(LorbetoApp app) {
        super(app, LorbetoHttpRequest.POST, URL);
    }
    
    
    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
    }
    
    
    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        // Nothing from the body is stored; this log line is its only use here.
        Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());
        
        if(this.hasTarget())
        {
            this.getTarget().onActionFacebookRemoveAccount(this);
        }
    }

}
