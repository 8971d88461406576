/*
 * Posts one chat message to a match, using the same "/matches/{id}/message" path the fetch reads
 * with GET, and sends the text under the "message" key. The reply is only logged before the target
 * is told. The sent text is not added to the stored chat messages here, so a later fetch is what
 * brings it in.
 */
package com.lorbeto;

public class ActionChatMessageSend extends LorbetoAction<ActionChatMessageSend.ILorbeto>
{
	private static final String TAG = ActionChatMessageSend.class.getName();
	
	private static final String URL = "/matches/";
	private static final String URL_SUFFIX = "/message";

	private static final String MESSAGE = "message";
	
	private String _message;
	
	public interface ILorbeto
	{
		void onActionChatMessageSend(ActionChatMessageSend action);
	}
	 
	public ActionChatMessageSend(LorbetoApp app, String matchId, String message) 
	{
		super(app, LorbetoHttpRequest.POST, URL + matchId + URL_SUFFIX);
		_message = message;
	}

	@Override
	protected void onRequest(LorbetoHttpRequest request) 
	{
		super.onRequest(request);
		request.getBody().put(MESSAGE, _message);
	}
	
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		Lorbeto.LOGI(TAG,"response:" + response.getBody().toString());
		
		if(hasTarget())
		{
			getTarget().onActionChatMessageSend(this);
		}
	}
}
