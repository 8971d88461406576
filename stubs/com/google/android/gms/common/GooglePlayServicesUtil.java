// Stand-in for Google Play services' availability check, which needs the Play services app on a
// device. Here the services count as available.
package com.google.android.gms.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context context)
	{
		return ConnectionResult.SUCCESS;
	}

	/** An intent that would open the Play services resolution screen; here it opens nothing. */
	public static PendingIntent getErrorPendingIntent(int errorCode, Context context, int requestCode)
	{
		return PendingIntent.getActivity(context, requestCode, new Intent(), PendingIntent.FLAG_IMMUTABLE);
	}
}
