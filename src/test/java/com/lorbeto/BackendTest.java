package com.lorbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lorbeto.server.BackendServer;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the library as a game does, on a Robolectric activity, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest
{
	protected static final String PASSWORD = "secret1";

	protected BackendServer server;
	protected Activity activity;

	@Before
	public void startServer() throws Exception
	{
		server = BackendServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** A game start with its own auth key. */
	protected LorbetoApp newApp()
	{
		return new LorbetoApp("key-" + UUID.randomUUID(), 1, 1.0f, activity);
	}

	/** A name no other test uses. */
	protected static String uniqueName()
	{
		return "u" + UUID.randomUUID().toString().substring(0, 8);
	}

	/** A new game start with a freshly signed-up user who has the password PASSWORD. */
	protected LorbetoApp signedUpApp()
	{
		LorbetoApp app = newApp();
		assertEquals(StatusCodes.SUCCESS, app.signup(uniqueName()).sync(null));
		assertEquals(StatusCodes.SUCCESS, app.getUser().update(null, null, PASSWORD).sync(null));
		return app;
	}

	/** Runs the main looper until done is set, as the host's main thread would. */
	protected static void await(AtomicBoolean done)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!done.get())
		{
			if (System.currentTimeMillis() > end)
			{
				fail("no answer within 10 s");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.yield();
		}
	}
}
