/*
 * Looks up a user's id by name with a GET to the user-id path plus the name, for example
 * "/user/userid_for_username/ann" for "ann". On a success status it keeps the reply's "userid"
 * value, then hands itself to the target so the caller can read getUserId().
 */
package com.lorbeto;

public final class ActionAppGetUserId extends LorbetoAction<ActionAppGetUserId.ILorbeto>
{
	private static final String TAG = ActionAppGetUserId.class.getName();
	private static final String URL = "/user/userid_for_username";
	
	/**
	 * Stays the empty string unless a success reply arrives.
	 */
	private String _userId = "";
	
	public interface ILorbeto
	{
		void onActionUserId(ActionAppGetUserId action);
	}
	
	public ActionAppGetUserId(LorbetoApp app, String userName) 
	{
		super(app, LorbetoHttpRequest.GET, URL + "/" + userName);
	}

	public String getUserId()
	{
		return _userId;
	}
	
	@Override
	protected void onRequest(LorbetoHttpRequest request) 
	{
		super.onRequest(request);
	}
	
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		
		if(getStatusCode() == StatusCodes.SUCCESS)
		{
			_userId = (String)response.getBody().get("userid");
		}
		
		if(hasTarget())
		{
			getTarget().onActionUserId(this);
		}
	}
}
