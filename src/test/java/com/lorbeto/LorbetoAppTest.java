/*
 * Covers LorbetoApp itself against BackendServer: values kept per auth key, remote log levels,
 * platform versions, status codes for failed HTTP replies, rewards, and the account flow. That
 * flow is signup, signin, restart, signout, settings, password reset and user id lookup. Values
 * stored per auth key carry over to a new LorbetoApp on the same activity, which several tests use
 * to act as a restart of the game. The last test checks that a dashboard version the server
 * refuses is raised on both the sync and the async path.
 */
package com.lorbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class LorbetoAppTest extends BackendTest
{
	@Test
	public void constructorKeepsAppIdAndHighestDashboardVersion()
	{
		LorbetoApp first = new LorbetoApp("key-ctor", 5, 1.0f, activity);
		assertNotNull(first.getUniqueAppId());
		// The app id created for a new auth key is 36 characters long.
		assertEquals(36, first.getUniqueAppId().length());

		// A lower dashboard version for the same key keeps the stored app id and reads back the
		// stored 5, so the stored version is never lowered.
		LorbetoApp lower = new LorbetoApp("key-ctor", 3, 1.0f, activity);
		assertEquals(first.getUniqueAppId(), lower.getUniqueAppId());
		assertEquals(5, lower.getDashboardVersion());

		// A higher version replaces the stored one, and a later start with 1 still reads 7; the
		// app version reads back as the text "2.0".
		LorbetoApp higher = new LorbetoApp("key-ctor", 7, 2.0f, activity);
		assertEquals(7, higher.getDashboardVersion());
		assertEquals("2.0", higher.getAppVersion());
		assertEquals(7, new LorbetoApp("key-ctor", 1, 1.0f, activity).getDashboardVersion());
	}

	@Test
	public void logSendsEachLevel()
	{
		LorbetoApp app = newApp();
		String text = uniqueName();
		assertEquals(StatusCodes.SUCCESS, app.logInfo(text).sync(null));
		assertEquals(StatusCodes.SUCCESS, app.logDebug(text).sync(null));
		assertEquals(StatusCodes.SUCCESS, app.logWarning(text).sync(null));
		assertEquals(StatusCodes.SUCCESS, app.logError(text).sync(null));
		assertEquals(StatusCodes.SUCCESS, app.logCritical(text).sync(null));
		for (String level : new String[] { "INFO", "DEBUG", "WARNING", "ERROR", "CRITICAL" })
		{
			// Each level reaches the server log as the level name, a colon, a space and the text.
			assertTrue(level, server.log.contains(level + ": " + text));
		}
	}

	@Test
	public void platformReadsCurrentAndMinimum()
	{
		ActionAppPlatform platform = newApp().getPlatform();
		assertEquals(StatusCodes.SUCCESS, platform.sync(null));
		// The server reports 1.0 as both the current and the minimum version.
		assertEquals(1.0f, platform.getCurrent(), 0f);
		assertEquals(1.0f, platform.getMinimum(), 0f);
	}

	@Test
	public void asyncFailureWithoutErrorCodeIsNoSuccess()
	{
		// What Volley's error listener gets for no reply (no connection, a timeout) and an error page.
		LorbetoApp app = newApp();
		ActionAppPlatform noReply = app.getPlatform();
		// No reply at all gives NETWORK_ERROR.
		new LorbetoHttpProduct(app, noReply).onErrorResponse(new NoConnectionError());
		assertEquals(StatusCodes.NETWORK_ERROR, noReply.getStatusCode());
		ActionAppPlatform errorPage = app.getPlatform();
		// A 500 reply whose body is not JSON gives PROTOCOL_ERROR.
		new LorbetoHttpProduct(app, errorPage).onErrorResponse(new ServerError(new NetworkResponse(500, "<html>".getBytes(), false, 0, null)));
		assertEquals(StatusCodes.PROTOCOL_ERROR, errorPage.getStatusCode());
		// A page answered with 200, parsed and delivered to the listener as Volley does.
		ActionAppPlatform page = app.getPlatform();
		LorbetoHttpProduct product = new LorbetoHttpProduct(app, page);
		// parseNetworkResponse fails the product on the unreadable body, and the onResponse that
		// follows must not turn the empty response into success.
		product.onResponse(LorbetoUtil.parseNetworkResponse(product, new NetworkResponse(200, "<html>".getBytes(), false, 0, null)));
		assertEquals(StatusCodes.PROTOCOL_ERROR, page.getStatusCode());
	}

	@Test
	public void rewardsFillTheThreeMapsAsync()
	{
		LorbetoApp app = newApp();
		AtomicBoolean done = new AtomicBoolean();
		app.getRewards().get().async(action ->
		{
			assertEquals(StatusCodes.SUCCESS, action.getStatusCode());
			done.set(true);
		});
		await(done);
		// Each reward map is keyed by item name and holds that item's count.
		assertEquals(Integer.valueOf(100), app.getRewards().getSignupReward().get("coins"));
		assertEquals(Integer.valueOf(200), app.getRewards().getFacebookSignupReward().get("coins"));
		assertEquals(Integer.valueOf(1), app.getRewards().getFacebookMatchReward().get("gems"));
	}

	@Test
	public void signupByNameAndByEmail()
	{
		LorbetoApp byName = newApp();
		String name = uniqueName();
		assertEquals(StatusCodes.SUCCESS, byName.signup(name).sync(null));
		assertTrue(byName.getUser().hasId());
		assertEquals(name, byName.getUser().getName());
		assertTrue(byName.getUser().hasSessionId());

		LorbetoApp byEmail = newApp();
		String email = uniqueName() + "@example.com";
		// A name containing @ is taken as an email and read back through getEmail.
		assertEquals(StatusCodes.SUCCESS, byEmail.signup(email).sync(null));
		assertEquals(email, byEmail.getUser().getEmail());
		assertTrue(byEmail.getUser().hasSessionId());
	}

	@Test
	public void signupRefusesTakenAndInvalidNames()
	{
		String name = signedUpApp().getUser().getName();
		LorbetoApp app = newApp();
		assertEquals(StatusCodes.USER_NAME_TAKEN, app.signup(name).sync(null));
		// A refused signup leaves the app with no session.
		assertFalse(app.getUser().hasSessionId());

		ActionUserSignup tooShort = app.signup("ab");
		// A name shorter than three characters sets USER_NAME_INVALID when the action is created,
		// before sync, and sync returns the same code.
		assertEquals(StatusCodes.USER_NAME_INVALID, tooShort.getStatusCode());
		assertEquals(StatusCodes.USER_NAME_INVALID, tooShort.sync(null));
	}

	@Test
	public void signupThenSignin()
	{
		LorbetoApp app = signedUpApp();
		String name = app.getUser().getName();
		LorbetoApp next = newApp();
		assertEquals(StatusCodes.SUCCESS, next.signin(name, PASSWORD).sync(null));
		assertEquals(app.getUser().getId(), next.getUser().getId());
	}

	@Test
	public void signinKeepsTheRefusalCode()
	{
		String name = signedUpApp().getUser().getName();
		LorbetoApp app = newApp();
		// A wrong password and an unknown name give different codes, and a short name fails the
		// name check.
		assertEquals(StatusCodes.USER_SIGNIN_ERROR, app.signin(name, "wrong").sync(null));
		assertEquals(StatusCodes.USER_SIGNIN_NOT_FOUND, app.signin(uniqueName(), PASSWORD).sync(null));
		assertEquals(StatusCodes.USER_NAME_INVALID, app.signin("ab", PASSWORD).sync(null));
		assertFalse(app.getUser().hasSessionId());
	}

	@Test
	public void stillSignedInOnNextStart()
	{
		LorbetoApp signedUp = newApp();
		assertEquals(StatusCodes.SUCCESS, signedUp.signup(uniqueName()).sync(null));
		assertRestartKeepsUser(signedUp);

		String name = signedUpApp().getUser().getName();
		LorbetoApp signedIn = newApp();
		assertEquals(StatusCodes.SUCCESS, signedIn.signin(name, PASSWORD).sync(null));
		assertRestartKeepsUser(signedIn);
	}

	private void assertRestartKeepsUser(LorbetoApp app)
	{
		// A new LorbetoApp on the same key acts as a restart: id, name and session must be read
		// back, and the server must still accept that session.
		LorbetoApp next = new LorbetoApp(app.getAuthKey(), 1, 1.0f, activity);
		assertEquals(app.getUser().getId(), next.getUser().getId());
		assertEquals(app.getUser().getName(), next.getUser().getName());
		assertEquals(app.getUser().getSessionId(), next.getUser().getSessionId());
		assertEquals(StatusCodes.SUCCESS, next.getUser().get().sync(null));
	}

	@Test
	public void signoutClearsTheSession()
	{
		LorbetoApp app = signedUpApp();
		assertEquals(StatusCodes.SUCCESS, app.getUser().signout().sync(null));
		assertFalse(app.getUser().hasSessionId());
		// Signout also clears the stored session, so a restart finds none.
		assertFalse(new LorbetoApp(app.getAuthKey(), 1, 1.0f, activity).getUser().hasSessionId());
		// The server refuses the old session once the user has signed out.
		assertEquals(StatusCodes.APP_SESSION_ID_INVALID, app.getUser().get().sync(null));
	}

	@Test
	public void settingsGetAndUpdateInEachForm()
	{
		LorbetoApp app = signedUpApp();
		User user = app.getUser();
		assertEquals(StatusCodes.SUCCESS, user.get().sync(null));
		// A user who signed up by name has an empty email, not null.
		assertEquals("", user.getEmail());

		String name = uniqueName();
		// The three-argument update sets name, email and password, the two-argument form sets name
		// and email, and the one-argument form sets the name. The no-argument form returns an
		// action whose setPassword sets the password.
		assertEquals(StatusCodes.SUCCESS, user.update(name, name + "@example.com", "secret2").sync(null));
		assertEquals(name + "@example.com", user.getEmail());
		assertEquals(StatusCodes.SUCCESS, user.update(name + "b", name + "@example.org").sync(null));
		assertEquals(name + "b", user.getName());
		assertEquals(StatusCodes.SUCCESS, user.update(name + "c").sync(null));
		assertEquals(StatusCodes.SUCCESS, user.update().setPassword("secret3").sync(null));

		LorbetoApp next = newApp();
		// The last name and password must work for a fresh signin, and the email from the
		// two-argument update must persist.
		assertEquals(StatusCodes.SUCCESS, next.signin(name + "c", "secret3").sync(null));
		assertEquals(StatusCodes.SUCCESS, next.getUser().get().sync(null));
		assertEquals(name + "@example.org", next.getUser().getEmail());
	}

	@Test
	public void updateRefusesABadNameOrEmail()
	{
		User user = signedUpApp().getUser();
		assertEquals(StatusCodes.USER_NAME_INVALID, user.update("ab").sync(null));
		// A value with an @ is checked as an email, so "ab@" fails as an email rather than as a
		// name.
		assertEquals(StatusCodes.USER_EMAIL_INVALID, user.update("ab@").sync(null));
	}

	@Test
	public void passwordResetKnowsTheEmail()
	{
		String email = uniqueName() + "@example.com";
		LorbetoApp app = newApp();
		assertEquals(StatusCodes.SUCCESS, app.signup(email).sync(null));
		assertEquals(StatusCodes.SUCCESS, app.passwordReset(email).sync(null));
		// An address with no account gives USER_RESET_PASSWORD_NOT_FOUND.
		assertEquals(StatusCodes.USER_RESET_PASSWORD_NOT_FOUND, app.passwordReset("x" + email).sync(null));
	}

	@Test
	public void userIdForAName()
	{
		User user = signedUpApp().getUser();
		// An app with no user signed in can still look up a user id by name.
		ActionUserGetUserId action = newApp().getUserId(user.getName());
		assertEquals(StatusCodes.SUCCESS, action.sync(null));
		assertEquals(user.getId(), action.getUserId());
	}

	@Test
	public void outdatedDashboardVersionIsRaisedOnBothPaths()
	{
		LorbetoApp syncApp = new LorbetoApp("key-" + uniqueName(), 0, 1.0f, activity);
		// The server refuses version 0 with APP_DASHBOARD_VERSION_INVALID, and the app's dashboard
		// version is raised to 1.
		assertEquals(StatusCodes.APP_DASHBOARD_VERSION_INVALID, syncApp.getPlatform().sync(null));
		assertEquals(1, syncApp.getDashboardVersion());

		LorbetoApp asyncApp = new LorbetoApp("key-" + uniqueName(), 0, 1.0f, activity);
		AtomicBoolean done = new AtomicBoolean();
		asyncApp.getPlatform().async(action -> done.set(true));
		await(done);
		assertEquals(1, asyncApp.getDashboardVersion());
		// After the raise, the next platform call succeeds.
		assertEquals(StatusCodes.SUCCESS, asyncApp.getPlatform().sync(null));
	}
}
