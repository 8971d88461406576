/*
 * Signs in with a token and device id, then copies the session id and the user's name, id and
 * social id from the response onto the app user and saves it. Nothing on the user changes unless
 * the status is success. Within success, the session id is stored whenever it is present, even if
 * the user object is missing. Missing user fields are logged as invalid keys and saved as empty
 * strings, and the target is notified on every path.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class ActionFacebookSignin extends LorbetoAction<ActionFacebookSignin.ILorbeto> {
	public interface ILorbeto {
		public void onActionFacebookSignin(ActionFacebookSignin action);
	}
	private static final String TAG = ActionFacebookSignin.class.getName();
	private static final String URL = "/facebook/signin";
	private static final String DATA = "user";
	private static final String TOKEN = "token";
	private static final String UDID = "udid";
	
	private String _udid;
	private String _token;

	//--------------------------------------------------------------------------------------------------
	public ActionFacebookSignin(LorbetoApp app, String udid, String token) {
		super(app, LorbetoHttpRequest.POST, URL);

		_udid = udid;
		_token = token;
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
		
		request.getBody().put(TOKEN, _token);
		request.getBody().put(UDID, _udid);
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);

		// Only the body's key names are logged here, not their values.
		Lorbeto.LOGI(TAG, "response:" + response.getBody().keySet().toString());

		String userName="";
		String userId="";
		String userFacebookId="";

		if (getStatusCode() == StatusCodes.SUCCESS) {
			if(response.getBody().containsKey("session_id")){
				String sessionId = (String) response.getBody().get("session_id");
				Lorbeto.LOGI(TAG, "onResponse sessionId received");
				app().getUser().setSessionId(sessionId);
			}
			

			if(response.getBody().containsKey(DATA)){

				@SuppressWarnings("unchecked")
				Map<String,Object> user=(HashMap<String,Object>)response.getBody().get(DATA);
				
				// A user key that is present but holds null logs an error and leaves the stored
				// user untouched, without setting an invalid-key status.
				if(user!=null){
					if(user.containsKey("name")){
						userName=(String) user.get("name");
					}else{
						LogStatus(StatusCodes.INVALID_KEY, "name: key not found");
					}
					
					if(user.containsKey("id")){
						userId=(String) user.get("id");
					}else{
						LogStatus(StatusCodes.INVALID_KEY, "id: key not found");
					}
					
					if(user.containsKey("facebook_id")){
						userFacebookId=(String) user.get("facebook_id");
					}else{
						LogStatus(StatusCodes.INVALID_KEY, "facebook_id: key not found");
					}
					
					// All three setters run even when a key was missing. A missing field therefore
					// overwrites the earlier value with an empty string before save persists it.
					app().getUser().setName(userName);
					app().getUser().setId(userId);
					app().getUser().setFacebookId(userFacebookId);
					app().getUser().save();
				}else{
					Lorbeto.LOGE(TAG, "User info is null!");
				}

			}else{
				LogStatus(StatusCodes.INVALID_KEY, DATA + ": key not found");
			}

		}
		
		if(hasTarget()) getTarget().onActionFacebookSignin(this);
	}
	//--------------------------------------------------------------------------------------------------
}
