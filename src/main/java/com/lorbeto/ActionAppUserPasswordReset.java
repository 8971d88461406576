/*
 * Asks for a password reset by POSTing the given email under "email". Nothing is read from the
 * reply here, so the target learns the outcome only through the status the action carries.
 */
package com.lorbeto;

public final class ActionAppUserPasswordReset extends LorbetoAction<ActionAppUserPasswordReset.ILorbeto>
{
	private static final String TAG = ActionAppUserPasswordReset.class.getName();
	private static final String URL = "/user/reset_password";
	
	private String _email;
	
	public interface ILorbeto
	{
		void onActionUserPasswordReset(ActionAppUserPasswordReset action);
	}
	
	public ActionAppUserPasswordReset(LorbetoApp app, String email) 
	{
		super(app, LorbetoHttpRequest.POST, URL);
		_email = email;
	}
	
	@Override
	protected void onRequest(LorbetoHttpRequest request) 
	{
		super.onRequest(request);
		
		request.getBody().put("email", _email);
	}
	
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		
		if(hasTarget())
		{
			getTarget().onActionUserPasswordReset(this);
		}
	}
}
