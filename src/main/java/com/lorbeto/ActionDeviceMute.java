/*
 * Posts to the push mute endpoint with no body fields of its own and then notifies the listener
 * without reading the result. No local state changes, so callers learn the outcome only from the
 * action's status code.
 */
package com.lorbeto;

public final class ActionDeviceMute extends com.lorbeto.LorbetoAction<ActionDeviceMute.ILorbeto> {
	private static final String TAG = ActionDeviceMute.class.getName();
	private static final String URL = "/push/mute";

	// #region ILorbeto
	public interface ILorbeto {
		public void onActionUserMuteDevice(ActionDeviceMute action);
	}

	// #endregion

	// #region Override Methods
	public ActionDeviceMute(com.lorbeto.LorbetoApp app) {
		super(app, LorbetoHttpRequest.POST, URL);
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);

		if (hasTarget()) {
			getTarget().onActionUserMuteDevice(this);
		}
	}

	// #endregion

}
