// Stand-in for Google Cloud Messaging (play-services-gcm), which is not served here.
// Only the members the library calls: a registration id is made from the sender ids and the app's
// package, and the message type is read from the intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	private final String _packageName;
	private String _registrationId;

	private GoogleCloudMessaging(Context context)
	{
		_packageName = context.getPackageName();
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException
	{
		if (senderIds == null || senderIds.length == 0)
		{
			throw new IOException("MISSING_SENDER");
		}
		String key = _packageName + ":" + String.join(",", senderIds);
		_registrationId = UUID.nameUUIDFromBytes(key.getBytes("UTF-8")).toString();
		return _registrationId;
	}

	public void unregister() throws IOException
	{
		_registrationId = null;
	}

	/** The intent's message_type extra; "gcm" for a plain message. */
	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type == null ? "gcm" : type;
	}
}
