/*
 * Unregisters the device from push notifications and then hands off to the base class for the
 * DELETE on the push device endpoint. It can do this synchronously through onSync or on a
 * background task through onAsync. Both paths only log a warning when the notification singleton
 * is not ready. Both call unregister before the base-class step, so that step is skipped whenever
 * unregister throws. onResponse forwards completion to the target if one is set.
 */
package com.lorbeto;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

public final class ActionDeviceUnregister extends LorbetoAction<ActionDeviceUnregister.ILorbeto> {
	public interface ILorbeto {
		public void onActionDeviceUnregister(ActionDeviceUnregister action);
	}
	private static final String TAG = ActionDeviceUnregister.class.getName();
	private static final String URL = "/push/device";
	//--------------------------------------------------------------------------------------------------
	public ActionDeviceUnregister(LorbetoApp app) {
		super(app, LorbetoHttpRequest.DELETE, URL);
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected StatusCodes onSync() {
		// If unregister throws, the base-class sync is skipped and the error is only logged. The
		// method still returns whatever status code is current at that point.
		if(Notification.getInstance().isReady()){
			try {
				Notification.getInstance().unregister();
				super.onSync();
			} catch (Exception ex) {
				Lorbeto.LOGE(TAG, "Error :" + ex.getMessage());
			}
		}else{
			Lorbeto.LOGW(TAG, "GoogleCloudMessaging was not initialized");
		}
		return getStatusCode();
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onAsync() {

		// The app's activity is needed to post work to the UI thread. If it is not an Activity,
		// nothing is unregistered and only the warning below is logged.
		Context context = app().getActivity();

		if(Notification.getInstance().isReady() && context instanceof Activity){
			Activity activity=(Activity)context;
			// The AsyncTask is created and executed from the UI thread. Its doInBackground then
			// runs unregister and the base-class async step off that thread, and any exception
			// there is only logged.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AsyncTask<Void, Void, Void>(){

						@Override
						protected Void doInBackground(Void... params) {
							try {
								Notification.getInstance().unregister();
								ActionDeviceUnregister.super.onAsync();
							} catch (Exception e) {
								Lorbeto.LOGE(TAG, "Error :" + e.getMessage());
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
						}
					}.execute();
				}
			});
		}else{
			Lorbeto.LOGW(TAG, "GoogleCloudMessaging was not initialized");
		}
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);

	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);

		if(hasTarget()) getTarget().onActionDeviceUnregister(this);
	}
	//--------------------------------------------------------------------------------------------------
}
