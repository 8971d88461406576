/*
 * Walks a game's first session from start to finish. It starts the BackendServer, builds a
 * Robolectric activity as the Android host, then signs up a random player, sets a password and
 * signs in again with it. Last, it reads the platform versions and the three reward maps, printing
 * each status. Every action runs through sync(null), so each step blocks until its reply and the
 * next step sees the user state the previous one left.
 */
package com.lorbeto.example;

import android.app.Activity;

import com.lorbeto.ActionAppPlatform;
import com.lorbeto.LorbetoApp;
import com.lorbeto.StatusCodes;
import com.lorbeto.server.BackendServer;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of this library: what a game does, with Robolectric as the Android host and the
 * stand-in server as the back end. Run it with
 * mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	@Test
	public void run() throws Exception
	{
		// The server must be running before the app is built and before any action is sent.
		BackendServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LorbetoApp app = new LorbetoApp("example-key", 1, 1.0f, activity);

		// Six random characters keep the name unique across runs, and the result of nine
		// characters with no @ passes the name check.
		String name = "player" + UUID.randomUUID().toString().substring(0, 6);
		StatusCodes status = app.signup(name).sync(null);
		System.out.println("signup " + name + ": " + status + ", user id " + app.getUser().getId());
		// Signup takes only a name, so the password is set afterwards by an update with null name
		// and email; the signin below depends on it.
		status = app.getUser().update(null, null, "secret1").sync(null);
		System.out.println("set password: " + status);
		status = app.signin(name, "secret1").sync(null);
		System.out.println("signin " + name + ": " + status + ", user id " + app.getUser().getId());

		ActionAppPlatform platform = app.getPlatform();
		// getPlatform returns the action itself, so after sync its getCurrent and getMinimum hold
		// the versions read.
		status = platform.sync(null);
		System.out.println("platform: " + status + ", current " + platform.getCurrent() + ", minimum " + platform.getMinimum());
		status = app.getRewards().get().sync(null);
		System.out.println("rewards: " + status + ", signup " + app.getRewards().getSignupReward()
				+ ", facebook signup " + app.getRewards().getFacebookSignupReward()
				+ ", facebook match " + app.getRewards().getFacebookMatchReward());
	}
}
