/*
 * POSTs to the deauthorize endpoint with no body fields beyond what the base class adds, logs the
 * response body and then calls the target's callback if one is set. It never looks at the status
 * code, so the target receives the action on success and failure alike and must check the status
 * itself.
 */
package com.lorbeto;

public final class ActionFacebookDeauthorize extends LorbetoAction<ActionFacebookDeauthorize.ILorbeto> {
	public interface ILorbeto {
		public void onActionFacebookDeauthorize(ActionFacebookDeauthorize action);
	}
	private static final String TAG = ActionFacebookDeauthorize.class.getName();
	private static final String URL = "/facebook/deauthorize";

	//--------------------------------------------------------------------------------------------------
	public ActionFacebookDeauthorize(LorbetoApp app) {
		super(app, LorbetoHttpRequest.POST, URL);
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);

	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);

		Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());

		if(hasTarget()) getTarget().onActionFacebookDeauthorize(this);

	}
	//--------------------------------------------------------------------------------------------------
}
