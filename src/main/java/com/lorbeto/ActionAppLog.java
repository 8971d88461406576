/*
 * Posts a log message and its level to the server. Only once the server answers with SUCCESS does
 * it write the same message to the local log at that level. The level is sent in its toString
 * form, and the listener is called whatever the status.
 */
package com.lorbeto;

public final class ActionAppLog extends com.lorbeto.LorbetoAction<ActionAppLog.ILorbeto> {
	private static final String TAG = ActionAppLog.class.getName();
	private static final String URL = "/app/log";

	private static final String LEVEL = "level";
	private static final String MESSAGE = "message";

	// #region Properties

	private com.lorbeto.LogLevels _level;
	private String _message = "";

	// #endregion

	// #region Override Methods

	public ActionAppLog(com.lorbeto.LorbetoApp app, LogLevels level, String message) {
		super(app, LorbetoHttpRequest.POST, URL);
		_level = level;
		_message = message;
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
		// _level must not be null, since calling toString on it here would throw.
		request.getBody().put(LEVEL, _level.toString());
		request.getBody().put(MESSAGE, _message);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);
		if (this.getStatusCode() == com.lorbeto.StatusCodes.SUCCESS) {
			// Local logging waits for the server to accept the entry, so a failed post leaves no
			// local line.
			Lorbeto.LOG(_level, TAG, _message);
		}

		if (hasTarget()) {
			getTarget().onAppLog(this);
		}
	}

	// #endregion

	// #region ILorbeto

	public interface ILorbeto {
		public void onAppLog(ActionAppLog action);
	}

	// #endregion
}
