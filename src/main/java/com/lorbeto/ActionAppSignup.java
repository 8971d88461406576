/*
 * Registers an account by POSTing a single "email" or "username" key, chosen by the address check,
 * and writes the result into the app's current user. A session id is stored whenever the reply has
 * one. On a success status the user's id, name and email are copied from the reply's "user" map,
 * the Facebook id is cleared, push is turned off and the user is saved. The target is notified in
 * every case.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class ActionAppSignup extends LorbetoAction<ActionAppSignup.ILorbeto>
{
	private static final String TAG = ActionAppSignup.class.getName();
	private static final String URL = "/user/signup";

	
	private static final String STATUS = "status";

	private String _emailOrName;
	
	public interface ILorbeto
	{
		void onActionAppSignup(ActionAppSignup action);
	}
	
	public ActionAppSignup(LorbetoApp app, String emailOrName) 
	{
		super(app, LorbetoHttpRequest.POST, URL);
		_emailOrName = emailOrName;
	}
	
	@Override
	protected void onRequest(LorbetoHttpRequest request) 
	{
		super.onRequest(request);

		if(LorbetoUtil.isEmailAddress(_emailOrName))
		{
			request.getBody().put("email", _emailOrName);	
		}
		else
		{
			request.getBody().put("username", _emailOrName);
		}
		
	}
	
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		Lorbeto.LOGI(TAG,response.getBody().keySet().toString());
		if(response.getBody().containsKey("session_id"))
		{
			String sessionId = (String)response.getBody().get("session_id");
			app().getUser().setSessionId(sessionId);
		}
		if(getStatusCode() == StatusCodes.SUCCESS)
		{
			Map<String, Object> userMap = (HashMap<String,Object>)response.getBody().get("user");
			// A success reply without a "user" map changes nothing but the session id.
			if(userMap != null)
			{
				String userId = (String)userMap.get("id");
				String userName = (String)userMap.get("name");
				String userEmail = (String)userMap.get("email");
				
				app().getUser().setId(userId);
				app().getUser().setName(userName);
				app().getUser().setEmail(userEmail);
				app().getUser().setFacebookId(null);
				app().getUser().setPushEnabled(false);
				app().getUser().save();
			}
		}
		if(hasTarget())
		{
			getTarget().onActionAppSignup(this);
		}
	}
}
