/*
 * Registers the device for push messages. It first gets a token from the Notification singleton
 * using the sender id, then posts the udid and that token to the server. The synchronous path does
 * both on the calling thread; the asynchronous path moves to the UI thread to start an AsyncTask
 * that does the same work in the background. In both paths the token is fetched before the base
 * send runs, because onRequest copies it into the body. If register throws, the base send is
 * skipped and the error is logged and raised through Notification.
 */
package com.lorbeto;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

public final class ActionDeviceRegister extends com.lorbeto.LorbetoAction<ActionDeviceRegister.ILorbeto> {
	private static final String TAG = ActionDeviceRegister.class.getName();
	private static final String URL = "/push/device";

	// #region Properties

	private String _udid = "";
	private String _senderId = "";
	private String _token = "";

	// #endregion

	// #region Override Methods

	public ActionDeviceRegister(com.lorbeto.LorbetoApp app, String udid, String senderId) {
		super(app, LorbetoHttpRequest.POST, URL);
		_udid = udid;
		_senderId = senderId;
	}

	@Override
	protected StatusCodes onSync() {
		// When Notification is not ready nothing is sent, and the status returned is whatever the
		// action already holds.
		if (com.lorbeto.Notification.getInstance().isReady()) {
			try {
				_token = com.lorbeto.Notification.getInstance().register(_senderId);
				// Must come after register so that onRequest puts the new token into the body.
				super.onSync();

				com.lorbeto.Notification.getInstance().RaiseRegister(_token);
			} catch (Exception ex) {
				String error = "Error :" + ex.getMessage();
				Lorbeto.LOGE(TAG, error);
				Notification.getInstance().RaiseError(error);
			}
		} else {
			Lorbeto.LOGW(TAG, "GoogleCloudMessaging was not initialized");
		}
		return this.getStatusCode();
	}

	@Override
	protected void onAsync() {
		Context context = app().getActivity();
		// The async path also needs the app's context to be an Activity, since runOnUiThread is an
		// Activity method; otherwise it logs the same warning and stops.
		if (com.lorbeto.Notification.getInstance().isReady() && context instanceof Activity) {
			Activity activity = ((Activity) context);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// registration blocks, so it runs off the UI thread
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							try {
								_token = com.lorbeto.Notification.getInstance().register(_senderId);
								// The qualified super call reaches the base onAsync from inside
								// the anonymous task instead of this override, which would start
								// registration over again.
								ActionDeviceRegister.super.onAsync();
								com.lorbeto.Notification.getInstance().RaiseRegister(_token);
							} catch (Exception ex) {
								String error = "Error :" + ex.getMessage();
								Lorbeto.LOGE(TAG, error);
								Notification.getInstance().RaiseError(error);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {

						}

					}.execute();
				}
			});

		} else {
			Lorbeto.LOGW(TAG, "GoogleCloudMessaging was not initialized");
		}
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
		request.getBody().put("udid", _udid);
		request.getBody().put("token", _token);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);

		if (hasTarget()) {
			// The token is passed along with the action and keeps its initial value if
			// registration never set it.
			getTarget().onActionDeviceRegister(this, _token);
		}
	}

	// #endregion

	// #region ILorbeto

	public interface ILorbeto {
		public void onActionDeviceRegister(ActionDeviceRegister action, String token);
	}

	// #endregion

}
