/*
 * Fetches the current and minimum platform numbers with a GET and parses each from a string into a
 * float. They are exposed through two pairs of getters that return the same fields. Both values
 * stay 0 until a SUCCESS response supplies them. A missing key is logged as an error, and the
 * other value is still read. The listener is called after every response.
 */
package com.lorbeto;

public class ActionAppPlatform extends
com.lorbeto.LorbetoAction<ActionAppPlatform.ILorbeto> {
	private static final String TAG = ActionAppPlatform.class.getName();

	private static final String URL = "/app/platform";
	private static final String CURRENT = "current";
	private static final String MINIMUM = "minimum";

	private float _current = 0;
	private float _minimum = 0;


	/**
	 * Returns the same field as getCurrent.
	 */
	public float getCurrentPlatform() {
		return _current;
	}

	public float getMinimumPlatform() {
		return _minimum;
	}

	public ActionAppPlatform(com.lorbeto.LorbetoApp app) {
		super(app, LorbetoHttpRequest.GET, URL);
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);
		if (this.getStatusCode() == com.lorbeto.StatusCodes.SUCCESS) {


			if (response.getBody().containsKey(CURRENT)) {
				String current = (String) response.getBody().get(CURRENT);
				// For example "2.5" parses to 2.5f; non-numeric text throws NumberFormatException,
				// which nothing here catches, so the listener call below is skipped too.
				_current = Float.parseFloat(current);
			} else {
				Lorbeto.LOGE(TAG, CURRENT + ": key not found");
			}

			if (response.getBody().containsKey(MINIMUM)) {
				String minimum = (String) response.getBody().get(MINIMUM);
				_minimum = Float.parseFloat(minimum);
			} else {
				Lorbeto.LOGE(TAG, MINIMUM + ": key not found");
			}


		}

		if (hasTarget()) {
			getTarget().onActionAppPlatform(this);
		}
	}

	// #region Properties

	public float getCurrent() {
		return _current;
	}

	/**
	 * Returns the same field as getMinimumPlatform.
	 */
	public float getMinimum() {
		return _minimum;
	}

	// #endregion

	// #region ILorbeto
	public interface ILorbeto {
		public void onActionAppPlatform(ActionAppPlatform action);
	}

}
