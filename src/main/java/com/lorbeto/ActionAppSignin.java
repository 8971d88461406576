/*
 * Signs a user in by POST with a name or email and a password, then copies the reply onto the User
 * object given to the constructor. The body carries either an "email" or a "username" key, chosen
 * by the address check, plus "password". A session id in the reply is stored whatever the status.
 * The name and id are copied and saved only on a success status that comes with a "user" map, and
 * the target is told in every case.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class ActionAppSignin extends LorbetoAction<ActionAppSignin.ILorbeto>
{
	private static final String TAG = ActionAppSignin.class.getName();
	private static final String URL = "/user/signin";
	
	private User _user;
	private String _emailOrName;
	private String _password;
	
	public interface ILorbeto
	{
		void onActionAppSignin(ActionAppSignin action);
	}
	
	public ActionAppSignin(LorbetoApp app, User user, String emailOrName, String password) 
	{
		super(app, LorbetoHttpRequest.POST, URL);
		_emailOrName = emailOrName;
		_password = password;
		_user = user;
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
		
		request.getBody().put("password", _password);
	}
	
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		// Only the reply's key names go to the log, not their values.
		Lorbeto.LOGI(TAG,response.getBody().keySet().toString());
		if(response.getBody().containsKey("session_id"))
		{
			String sessionId = (String)response.getBody().get("session_id");
			Lorbeto.LOGI(TAG,"onResponse sessionId received");
			_user.setSessionId(sessionId);
		}
		
		if(getStatusCode() == StatusCodes.SUCCESS)
		{
			Map<String, Object> userMap = (HashMap<String,Object>)response.getBody().get("user");
			if(userMap != null)
			{
				String userName = (String)userMap.get("name");
				_user.setName(userName);
				
				String userId = (String)userMap.get("id");
				_user.setId(userId);
				
				// A password sign-in clears any Facebook id and turns push off before the save, so
				// both are written along with the new name and id.
				_user.setFacebookId(null);
				_user.setPushEnabled(false);
				_user.save();
			}
		}
		
		if(hasTarget())
		{
			getTarget().onActionAppSignin(this);
		}
	}
}
