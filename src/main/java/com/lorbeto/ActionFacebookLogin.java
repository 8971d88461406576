/*
 * Signs in by POSTing a Facebook token and a udid, then fills the app's current user from the
 * reply. A session id is stored whenever one is present. If the reply has a "user" map, its name,
 * id and Facebook id are set and saved without checking the status; without that map nothing is
 * saved. The target hears back on both paths.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class ActionFacebookLogin extends LorbetoAction<ActionFacebookLogin.ILorbeto>
{
	private static final String TAG = ActionFacebookLogin.class.getName();
	private static final String URL = "/facebook/signin";
	private static final String DATA = "user";
	private static final String TOKEN = "token";
	private static final String UDID = "udid";
	
	private String _udid;
	private String _token;
	
	public interface ILorbeto
	{
		void onActionFacebookLogin(ActionFacebookLogin action);
	}
	
	public ActionFacebookLogin(LorbetoApp app, String udid, String token) 
	{
		super(app, LorbetoHttpRequest.POST, URL);
		_udid = udid;
		_token = token;
	}
	
	@Override
	protected void onRequest(LorbetoHttpRequest request) 
	{
		super.onRequest(request);

		request.getBody().put(TOKEN, _token);
		request.getBody().put(UDID, _udid);
	}
	
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		// Only the reply's key names are logged, not their values.
		Lorbeto.LOGI(TAG,"response:" + response.getBody().keySet().toString());
		if(response.getBody().containsKey("session_id"))
		{
			String sessionId = (String)response.getBody().get("session_id");
			Lorbeto.LOGI(TAG,"onResponse sessionId received");
			app().getUser().setSessionId(sessionId);
		}
		
		Map<?,?> userMap =  (HashMap<?,?>)response.getBody().get(DATA);
		
		// The target is told here too; the status tells it how the call ended.
		if(userMap == null)
		{
			Lorbeto.LOGE(TAG,"User info is null!");
			if(hasTarget()) getTarget().onActionFacebookLogin(this);
			return;
		}
		
		String userName = (String)userMap.get("name");
		String userId = (String)userMap.get("id");
		String facebookId = (String)userMap.get("facebook_id");
		
		// Unlike the password sign-in, the push setting is left as it was.
		app().getUser().setName(userName);
		app().getUser().setId(userId);
		app().getUser().setFacebookId(facebookId);

		app().getUser().save();
		
		if(hasTarget())
		{
			getTarget().onActionFacebookLogin(this);
		}
	}
}
