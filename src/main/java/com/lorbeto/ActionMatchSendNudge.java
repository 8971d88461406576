/*
 * Sends a nudge for a match with a POST to "/matches/{id}/nudge" that adds nothing to the body.
 * The reply is only logged and then passed on to the target.
 */
package com.lorbeto;

public class ActionMatchSendNudge extends LorbetoAction<ActionMatchSendNudge.ILorbeto>
{
	private static final String TAG = ActionMatchSendNudge.class.getName();
	private static final String URL = "/matches/";
	private static final String URL_SUFFIX = "/nudge";
	
	public interface ILorbeto
	{
		void onActionMatchSendNudge(ActionMatchSendNudge action);
	}
	 
	public ActionMatchSendNudge(LorbetoApp app, String matchId) 
	{
		// For match "7" the path is "/matches/7/nudge".
		super(app, LorbetoHttpRequest.POST, URL + matchId + URL_SUFFIX);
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
		Lorbeto.LOGI(TAG,"response:" + response.getBody().toString());
		
		if(hasTarget())
		{
			getTarget().onActionMatchSendNudge(this);
		}
	}
}
