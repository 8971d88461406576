/*
 * POSTs a token to the connect endpoint and notifies the target once the response is handled. The
 * token given to the constructor is kept and written into the request body under the token key in
 * onRequest, after the base class has prepared the request.
 */
package com.lorbeto;

public final class ActionFacebookConnect extends LorbetoAction<ActionFacebookConnect.ILorbeto> {
	public interface ILorbeto {
		public void onActionFacebookConnect(ActionFacebookConnect action);
	}
	private static final String TAG = ActionFacebookConnect.class.getName();
	private static final String URL = "/facebook/connect";
	private static final String TOKEN = "token";

	private String _token;
	//--------------------------------------------------------------------------------------------------
	public ActionFacebookConnect(LorbetoApp app, String token) {
		super(app, LorbetoHttpRequest.POST, URL);

		_token = token;
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);

		request.getBody().put(TOKEN, _token);
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);

		// The whole response body is logged. The target is then called whatever the status code
		// is, so it must check the status itself.
		Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());


		if(hasTarget()) getTarget().onActionFacebookConnect(this);
	}
	//--------------------------------------------------------------------------------------------------
}
