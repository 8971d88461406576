// Stand-in for the Unity engine's UnityPlayer (the game's host), which can't be had here.
// Only the members the library calls. It keeps every message it is sent, so a run can read them.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer
{
	/** Set by the host while a Unity activity runs. */
	public static Activity currentActivity;

	/** Every message sent, oldest first, each as {object, method, message}. */
	public static final List<String[]> sent = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		synchronized (sent)
		{
			sent.add(new String[] { gameObject, method, message });
		}
	}
}
