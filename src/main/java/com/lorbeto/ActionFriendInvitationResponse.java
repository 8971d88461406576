/*
 * Answers one friend invitation by POSTing to the response endpoint with the invitation id in the
 * path. The answer enum is sent as its lower-cased name under the response key. An optional
 * message is added only when it is non-empty, and the target is notified after any response.
 */
package com.lorbeto;

public class ActionFriendInvitationResponse extends LorbetoAction<ActionFriendInvitationResponse.ILorbeto> {
	public interface ILorbeto {
		public void onActionFriendInvitationResponse(ActionFriendInvitationResponse action);
	}
	private static final String TAG = ActionFriendInvitationResponse.class.getName();
	private static final String URL = "/friends/response/";
	private static String MESSAGE = "message";
	private static String RESPONSE = "response";

	private String _message;
	private String _response;
	//--------------------------------------------------------------------------------------------------
	public ActionFriendInvitationResponse(LorbetoApp app,String id, FriendList.InviteResponse response, String message) {
		super(app, LorbetoHttpRequest.POST, URL+id);
		_message = message;
		// The enum name is lower-cased once at construction, e.g. a constant named ABC is sent as
		// abc.
		_response = response.toString().toLowerCase();
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
		request.getBody().put(RESPONSE, _response);
		//only add if not null and not empty
		if(_message!=null && !_message.isEmpty()){
			request.getBody().put(MESSAGE, _message);
		}
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);
		
		Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());
		
		// The status code is not checked here, so the target must inspect it to tell success from
		// failure.
		dispatch();
	}

	//--------------------------------------------------------------------------------------------------

	private void dispatch(){
		if(hasTarget()) getTarget().onActionFriendInvitationResponse(this);
	}
}
