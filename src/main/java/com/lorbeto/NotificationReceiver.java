/*
 * Receives push broadcasts and, while Notification is enabled, redirects the same intent to
 * NotificationService under a wake lock. When Notification is disabled, the push is dropped with a
 * warning. Either way the broadcast result is set to RESULT_OK.
 */
package com.lorbeto;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class NotificationReceiver extends WakefulBroadcastReceiver
{
	private static final String TAG = NotificationReceiver.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
        ComponentName comp = new ComponentName(context.getPackageName(), NotificationService.class.getName());
        Lorbeto.LOGV(TAG, "Intent=" + intent);
		if (Notification.getInstance().getEnabled())
		{
			startWakefulService(context.getApplicationContext(), intent.setComponent(comp));
		}
		else
		{
			Lorbeto.LOGW(TAG, "Notification dropped; Notification is disabled");
		}
        setResultCode(Activity.RESULT_OK);
	}
}
