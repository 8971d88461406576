/*
 * Removes a friend by POSTing to the delete endpoint with the user appended to the path, then logs
 * the reply body and notifies the target.
 */
package com.lorbeto;

public class ActionFriendRemove extends LorbetoAction<ActionFriendRemove.ILorbeto>{
	
	
	private static final String TAG = ActionFriendRemove.class.getName();
	private static final String URL = "/friends/delete/";
	
	private static String DATA = "data";
	
	
	public ActionFriendRemove(final LorbetoApp app, final String user) {
		// The user string is appended after the trailing slash as given, so "abc" yields
		// "/friends/delete/abc".
		super(app, LorbetoHttpRequest.POST, new StringBuilder(URL).append(user).toString());
	
		
	}
	
	

	@Override
	protected void onRequest(final LorbetoHttpRequest request) {
		super.onRequest(request);
	
	}
	
	@Override
	protected void onResponse(final LorbetoHttpResponse response) {
	
		super.onResponse(response);
	
		Lorbeto.LOGI(TAG, new StringBuilder("response:").append(response.getBody().toString()).toString());
	
		dispatch();
	
	}
	
	

	
	private void dispatch() {
		if (hasTarget()) {
			getTarget().onActionFriendRemove(this);
		}
	}
	
	public interface ILorbeto {
		void onActionFriendRemove(ActionFriendRemove action);
	}
	
}
