/*
 * Posts the badge number given to the constructor to the push badge endpoint, then notifies the
 * listener without reading the response. The number is sent as an int under the badge key. Nothing
 * here checks its range, so zero or negative values are sent as given.
 */
package com.lorbeto;

public class ActionDeviceSetBadge extends
com.lorbeto.LorbetoAction<ActionDeviceSetBadge.ILorbeto> {
	private static final String TAG = ActionDeviceSetBadge.class.getName();
	private static final String URL = "/push/device/badge";

	private static final String BADGE = "badge";

	// #region Properties

	private int _badge = 0;

	// #endregion

	// #region Override Methods

	public ActionDeviceSetBadge(com.lorbeto.LorbetoApp app, int badge) {
		super(app, LorbetoHttpRequest.POST, URL);
		_badge = badge;
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
		request.getBody().put(BADGE, _badge);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);

		if (hasTarget()) {
			getTarget().onActionDeviceSetBadge(this);
		}
	}

	// #endregion

	// #region ILorbeto

	public interface ILorbeto {
		public void onActionDeviceSetBadge(ActionDeviceSetBadge action);
	}

	// #endregion

}
