/*
 * Handles each push intent on the IntentService worker thread. It classifies the GCM message type
 * and reports send errors and server-side deletions to Unity as errors. An ordinary message
 * becomes a NotificationPackage, which is posted as a system notification and then forwarded to
 * Unity. Alert effects are throttled by a timestamp kept in private shared preferences. The wake
 * lock taken by NotificationReceiver is released at the end of every intent.
 */
package com.lorbeto;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Date;

public class NotificationService extends IntentService
{
	private static final String TAG = NotificationService.class.getName();

	private static final int NOTIFICATION_ID = 1;
	/**
	 * Preference key holding the epoch milliseconds of the last notification that played any
	 * alert.
	 */
	private static final String PREVIOUS_ALERT = "previous_alert";

	private NotificationManager _notificationManager;
    private String _applicationName = Lorbeto.getDefaultAppTitle();

    public NotificationService()
    {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
		Bundle extras = intent.getExtras();
		PackageManager pm = getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo( getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// Resolved on every intent from the installed app label, falling back to Lorbeto's default
		// title when the package lookup fails. It becomes the notification title when the payload
		// has none.
		_applicationName = (String)(ai != null ? pm.getApplicationLabel(ai) : Lorbeto.getDefaultAppTitle());
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// An intent without extras skips all handling but still reaches the wake lock release
		// below.
		if (!extras.isEmpty())
		{
			if ("send_error".equals(messageType))
			{
				String error = "Send error: " + intent.getExtras().toString();
				Lorbeto.LOGE(TAG, error);
				Notification.getInstance().RaiseError(error);
			}
			else if ("deleted_messages".equals(messageType))
			{
				String error = "Deleted messages on server: " + intent.getExtras().toString();
				Lorbeto.LOGE(TAG, error);
				Notification.getInstance().RaiseError(error);
			}
			else if ("gcm".equals(messageType))
			{
				NotificationPackage pack = new NotificationPackage();
				pack.setBundle(intent.getExtras());
				RaiseNotification(pack);
			}
		}

        // Pairs with startWakefulService in NotificationReceiver. It runs after every branch,
        // including none, so the wake lock is released for each intent.
        NotificationReceiver.completeWakefulIntent(intent);
    }

    /**
     * Builds and posts one system notification, then forwards the package to Unity. It decides the
     * icon, the title and which alert effects to allow from the payload and from the time since
     * the last alert.
     */
    public void RaiseNotification(NotificationPackage pack)
    {
		if (_notificationManager == null)
		{
        	_notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

		// open activity when user taps on the notification
		PackageManager pm = getPackageManager();
		Intent currentIntent = pm.getLaunchIntentForPackage(getPackageName());
		// CLEAR_TOP with SINGLE_TOP brings an already running instance of the launch activity
		// forward instead of stacking a new copy.
		currentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, currentIntent, PendingIntent.FLAG_IMMUTABLE);

		SharedPreferences pref = getSharedPreferences(TAG, MODE_PRIVATE);

		// 0 means nothing has alerted yet, and the check below treats that as free to alert.
		long previousAlert = pref.getLong(PREVIOUS_ALERT, 0);

		long currentAlert = new Date().getTime();
		// For example, a last alert at 1000 with now at 8000 gives dt 7000. That is under 10000,
		// so sound, vibration and lights are all off, and the notification still appears silently.
		long dt = currentAlert - previousAlert;

		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

		// should alert only if no alert was previously played or more than 10000ms previous alert
		boolean shouldAlertVibration = (previousAlert == 0 || dt >= 10000);
		boolean shouldAlertLights = shouldAlertVibration;
		// alert sound only occurs if music is not playing
		boolean shouldAlertSound = shouldAlertVibration && !am.isMusicActive();

		// set the icon to use for the notification
		Resources res = getResources();
		int iconId = Lorbeto.getDefaultAppIcon(this);
		// setBundle always sets an icon, so this branch runs for packages it built. getIdentifier
		// returns 0 when nothing matches. The name is tried as a full reference, then with this
		// package as the default, then as a drawable of this package, before falling back to the
		// default icon.
		if (pack.hasIcon())
		{
			String iconUri = pack.getIcon();
        	iconId = res.getIdentifier(iconUri, null, null);
        	if (iconId <= 0)
			{
        		iconId = res.getIdentifier(iconUri, null, getPackageName());
        	}
        	if (iconId <= 0)
			{
        		iconId = res.getIdentifier(iconUri, "drawable", getPackageName());
        	}
        	if (iconId <= 0)
			{
        		iconId = Lorbeto.getDefaultAppIcon(this);
        		Log.e(TAG, "Failed to locate '" + iconUri + "' with this application. check 'res/drawable*/' for this icon. using default icon");
        	}
		}
		String title = pack.hasTitle() ? pack.getTitle() : _applicationName;

		// Starting flags come from Lorbeto; the alert branches below only OR bits in and never
		// clear any.
		int defaults = Lorbeto.getDefaultAppNotificationFlags();
		// set up the notification builder
		NotificationCompat.Builder mBuilder =
		    new NotificationCompat.Builder(this)
		    .setSmallIcon(iconId)
		    .setContentTitle(title)
		    .setStyle(new NotificationCompat.BigTextStyle().bigText(pack.getMessage()))
		    .setContentText(pack.getMessage())
		    .setContentIntent(contentIntent)
		    .setWhen(System.currentTimeMillis())
		    .setAutoCancel(true);

		if (shouldAlertSound)
		{
			if (pack.hasSound())
			{
				Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + pack.getSound());
				mBuilder.setSound(soundUri, AudioManager.STREAM_MUSIC);
			}
			else if (Lorbeto.getDefaultAppSound() != null)
			{
				Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + Lorbeto.getDefaultAppSound());
				mBuilder.setSound(soundUri, AudioManager.STREAM_MUSIC);
			}
			else
			{
				// default sound
				defaults |= android.app.Notification.DEFAULT_SOUND;
			}
		}
		else
		{
			Lorbeto.LOGW(TAG, "skipped playing a sound alert.");
		}
		if (shouldAlertVibration)
		{
			defaults |= android.app.Notification.DEFAULT_VIBRATE;
		}
		if (shouldAlertLights)
		{
			defaults |= android.app.Notification.DEFAULT_LIGHTS;
		}

		// Lights equal vibration, and sound implies vibration, so this equals
		// shouldAlertVibration. The stored time moves only on alerting notifications, so the 10000
		// ms window counts from the last alert, not from the last notification posted.
		if (shouldAlertSound || shouldAlertVibration || shouldAlertLights)
		{
			SharedPreferences.Editor edit = pref.edit();
			edit.putLong(PREVIOUS_ALERT, currentAlert);
			// commit writes before returning, so the next intent on this worker reads the new
			// time.
			edit.commit();
		}

		// Applied after every branch so each added bit takes effect. The post below uses a fixed
		// tag and id, so a new notification replaces the previous one instead of stacking.
		mBuilder.setDefaults(defaults);

		// post the notification
		_notificationManager.notify(TAG, 2, mBuilder.build());

		// Runs after posting and reaches Unity only while a Unity activity is present.
		Notification.getInstance().RaiseNotification(pack);
    }
}
