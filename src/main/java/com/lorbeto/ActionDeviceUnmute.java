/*
 * Posts to the push unmute endpoint with no body fields of its own, mirroring the mute action, and
 * after the response calls the listener without parsing anything. Whether the change took effect
 * is visible only through the action's status code.
 */
package com.lorbeto;

public final class ActionDeviceUnmute extends
		com.lorbeto.LorbetoAction<ActionDeviceUnmute.ILorbeto> {
	private static final String TAG = ActionDeviceUnmute.class.getName();
	private static final String URL = "/push/unmute";

	// #region ILorbeto
	public interface ILorbeto {
		public void onActionUserUnmuteDevice(ActionDeviceUnmute action);
	}

	// #endregion

	// #region Override Methods
	public ActionDeviceUnmute(com.lorbeto.LorbetoApp app) {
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
			getTarget().onActionUserUnmuteDevice(this);
		}
	}

	// #endregion

}
