/*
 * Sends one achievement's progress for the current user with a PUT, putting the name and progress
 * given to the constructor into the request body. The response is not parsed: the local
 * achievements map is not updated by this action, and the listener is simply notified.
 */
package com.lorbeto;

public final class ActionAchievementSetUser extends com.lorbeto.LorbetoAction<ActionAchievementSetUser.ILorbeto> {
	private static final String TAG = ActionAchievementSetUser.class.getName();
	private static final String URL = "/achievements/progress";

	private static final String NAME = "name";
	private static final String PROGRESS = "progress";

	// #region Properties

	private String _name = "";
	private Double _progress = 0.0;

	// #endregion

	// #region Override Methods

	public ActionAchievementSetUser(com.lorbeto.LorbetoApp app, String name, Double progress) {
		super(app, LorbetoHttpRequest.PUT, URL);
		_name = name;
		_progress = progress;
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
		request.getBody().put(NAME, _name);
		// Both values come from the constructor fields, read at the time the request is built.
		request.getBody().put(PROGRESS, _progress);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);

		// The status is not checked here, so the listener is called on failure as well and has to
		// read it.
		if (hasTarget()) {
			getTarget().onActionUserAchievmentSet(this);
		}
	}

	// #endregion

	// #region ILorbeto

	public interface ILorbeto {
		public void onActionUserAchievmentSet(ActionAchievementSetUser action);
	}

	// #endregion

}
