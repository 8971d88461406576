/*
 * Sends a friend invite as a POST. The invitee is given either by email address or by user name,
 * and a message goes with it. The constructor classifies the given string once: it stores it in
 * one of two fields, or else records an invalid-email or invalid-name status. onRequest writes
 * whichever field is set into the body, and onResponse logs the reply and notifies the target.
 */
package com.lorbeto;

public class ActionFriendInvite extends LorbetoAction<ActionFriendInvite.ILorbeto> {
	
	
	private static final String TAG = ActionFriendInvite.class.getName();
	private static final String URL = "/friends/invite";
	
	private static String MESSAGE = "message";
	private String _email;
	private String _name;
	private String _message;
	
	
	public ActionFriendInvite(final LorbetoApp app, final String emailOrName, final String message) {
		super(app, LorbetoHttpRequest.POST, URL);
		
		_message = message;
				
		// Email is checked before name, so a string that passes both checks is sent as an email.
		// If neither check passes, mightBeEmailAddress only picks which status and warning are
		// recorded, and both fields stay null.
		if ( LorbetoUtil.isEmailAddress(emailOrName)) {
			_email = emailOrName;
		} else if (LorbetoUtil.isName(emailOrName)) {
			_name =  emailOrName;
		} else if (LorbetoUtil.mightBeEmailAddress(emailOrName)){
			setStatusCode(StatusCodes.USER_EMAIL_INVALID);
			Lorbeto.LOGW(TAG, new StringBuilder("'").append(emailOrName).append("' email invalid").toString());
		} else {
			setStatusCode(StatusCodes.USER_NAME_INVALID);
			Lorbeto.LOGW(TAG, new StringBuilder("'").append(emailOrName).append("' names are at least 3 and no more than 254 characters.").toString());
		}
		
	}
	

	
	@Override
	protected void onRequest(final LorbetoHttpRequest request) {
		super.onRequest(request);
	
		if ((_email!= null) && !_email.isEmpty()) {
			request.getBody().put("email", _email);
		} else if ((_name != null) && !_name.isEmpty()) {
			request.getBody().put("username", _name);
		} else {
			// Reached when the constructor stored neither field. The status then becomes
			// USER_NAME_INVALID, replacing any USER_EMAIL_INVALID set earlier, and the message
			// below is still added.
			setStatusCode(StatusCodes.USER_NAME_INVALID);
			Lorbeto.LOGE(TAG,"could not determine if this was a name or email for signin.");
		}
	
	
		request.getBody().put(MESSAGE, _message);
	
	}
	
	@Override
	protected void onResponse(final LorbetoHttpResponse response) {
	
		super.onResponse(response);
	
		Lorbeto.LOGI(TAG, new StringBuilder("response:").append(response.getBody().toString()).toString());
	
		dispatch();
	
	}
	
	

	
	private void dispatch() {
		if (hasTarget()) {
			getTarget().onActionFriendInvite(this);
		}
	}


	public interface ILorbeto {
		void onActionFriendInvite(ActionFriendInvite action);
	}

}
