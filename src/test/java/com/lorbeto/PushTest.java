/*
 * Tests the push path. Device calls are checked against the record the test server keeps under
 * server.push, a push broadcast is delivered through Robolectric to NotificationService, and
 * Security.checkCert is checked against certificates inside and outside the default trust store.
 * UnityPlayer.sent collects every message sent to Unity as a string array, and unity() reads the
 * last one for a method name. Setup clears those messages and points UnityPlayer at the test
 * activity. Teardown clears that activity and turns notifications back on, so a test that turned
 * them off cannot silence later tests.
 */
package com.lorbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import com.lorbeto.server.PushRoutes;
import com.unity3d.player.UnityPlayer;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** Push: the device calls, a push received from GCM, and the certificate check. */
public class PushTest extends BackendTest
{
	/**
	 * The GCM receive action that the app's broadcast receiver answers.
	 */
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	/** A self-signed certificate that no trust store holds. */
	private static final String UNTRUSTED = "MIIBPzCB56ADAgECAghq+A6sG6l2OTAKBggqhkjOPQQDAjAUMRIwEAYDVQQDEwl1bnRydXN0ZWQwIBcNMjYxMjE2MTkyNzU4WhgPMjEyNjExMjIxOTI3NThaMBQxEjAQBgNVBAMTCXVudHJ1c3RlZDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABB4lXhr08YC3QB3NST6GQknGphDfIKm8Kdc71RfGmJToUZj4n6wzw+GnulWVFZi4+mU386YSlYwVOm4IoMhIEU2jITAfMB0GA1UdDgQWBBSvYRu7dTdF2aF4pUI+QqmThikiLjAKBggqhkjOPQQDAgNHADBEAiAlk0J4MsJ/zTi6RMA1EwlrY2l6eFwUIMtzJhlrFKSJ0gIgP29J8SK4dJXy6T+1qMNrJmhjrDjO9nX8j29ZDFPOo40=";

	/**
	 * The Robolectric application used to send broadcasts and to inspect started services and
	 * posted notifications.
	 */
	private Application _host;

	@Before
	public void startUnity()
	{
		// The host's part: Unity runs.
		UnityPlayer.currentActivity = activity;
		// Cleared so that unity() sees only messages from the running test.
		UnityPlayer.sent.clear();
		_host = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopUnity()
	{
		UnityPlayer.currentActivity = null;
		// Runs even when an assertion fails part way, which keeps the disabled setting from
		// leaking into other tests.
		Notification.getInstance().setEnabled(true);
	}

	/** The last message Unity got under this method name, or null. */
	private static String unity(String method)
	{
		String message = null;
		for (String[] sent : UnityPlayer.sent)
		{
			// Index 1 holds the method name and index 2 the message. Scanning the whole list keeps
			// the last match, and null stays when none matches.
			message = sent[1].equals(method) ? sent[2] : message;
		}
		return message;
	}

	private PushRoutes.Device device(LorbetoApp app)
	{
		List<PushRoutes.Device> devices = server.push.devices(app.getUser().getId());
		// Only the first device on record is checked. null means the user has no registered
		// device.
		return devices.isEmpty() ? null : devices.get(0);
	}

	private LorbetoApp registeredApp()
	{
		LorbetoApp app = signedUpApp();
		assertEquals(StatusCodes.SUCCESS, app.getUser().device().register("sender-1").sync(null));
		return app;
	}

	@Test
	public void registerSendsTokenAndTellsUnity()
	{
		LorbetoApp app = signedUpApp();
		AtomicReference<String> token = new AtomicReference<String>();
		// The register callback takes the action and the token, unlike the one-argument callbacks
		// of the other actions.
		assertEquals(StatusCodes.SUCCESS, app.getUser().device().register("sender-1").sync((action, t) -> token.set(t)));
		assertEquals(app.getUniqueAppId(), device(app).udid);
		assertEquals(token.get(), device(app).token);
		assertEquals(token.get(), unity("onRegister"));
		String first = token.get();

		AtomicBoolean done = new AtomicBoolean();
		// Registering again with another sender id gives a new token, and the server record is
		// replaced rather than added.
		app.getUser().device().register("sender-2").async((action, t) -> { token.set(t); done.set(true); });
		await(done);
		assertNotEquals(first, token.get());
		assertEquals(token.get(), device(app).token);
	}

	@Test
	public void unregisterForgetsDevice()
	{
		// The test gets past this line only if unregister does not throw on an instance that was
		// never set up.
		new Notification().unregister(); // before init, as on a device without Play services
		LorbetoApp app = registeredApp();
		// Once the device is unregistered the server keeps no record, so device() returns null.
		assertEquals(StatusCodes.SUCCESS, new ActionDeviceUnregister(app).sync(null));
		assertNull(device(app));
	}

	@Test
	public void muteAndUnmute()
	{
		LorbetoApp app = registeredApp();
		assertEquals(StatusCodes.SUCCESS, app.getUser().device().mute().sync(null));
		assertTrue(device(app).muted);
		assertEquals(StatusCodes.SUCCESS, app.getUser().device().unmute().sync(null));
		assertFalse(device(app).muted);
	}

	@Test
	public void badgeReachesServer()
	{
		LorbetoApp app = registeredApp();
		assertEquals(StatusCodes.SUCCESS, app.getUser().device().setDeviceBadge(7).sync(null));
		assertEquals(7, device(app).badge);
	}

	/** Delivers a push as Android would and runs the service it starts; false when none starts. */
	private boolean deliver(Intent push)
	{
		_host.sendBroadcast(push);
		// Idling the main looper lets the registered receiver handle the broadcast before any
		// started service is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(_host).getNextStartedService();
		if (started == null)
		{
			return false;
		}
		// Robolectric only records that a service was started, so the service is built with that
		// intent and its handleIntent is run here.
		Robolectric.buildIntentService(NotificationService.class, started).create().handleIntent();
		return true;
	}

	@Test
	public void pushPostsNotificationAndTellsUnity() throws Exception
	{
		// The host's part: the game's package has a launch activity.
		ComponentName launcher = new ComponentName(_host.getPackageName(), Activity.class.getName());
		shadowOf(_host.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(_host.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// The message and title extras become the notification's text and title.
		assertTrue(deliver(new Intent(RECEIVE).putExtra("message", "Your move").putExtra("title", "Chess")));
		NotificationManager manager = _host.getSystemService(NotificationManager.class);
		android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Chess", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
		assertEquals("Your move", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
		// Unity gets the push as key/value text joined by the literal separator that is asserted
		// here.
		assertTrue(unity("onMessage").contains("message###:###Your move"));
		// The wake lock taken for the push has been released once handling ends.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void disabledDropsPushAndErrorsReachUnity()
	{
		Notification.getInstance().setEnabled(false);
		// With notifications off, the receiver starts no service, so deliver returns false.
		assertFalse(deliver(new Intent(RECEIVE).putExtra("message", "dropped")));
		Notification.getInstance().setEnabled(true);
		// Error message types go to Unity's onError. They post no notification and send no
		// onMessage.
		assertTrue(deliver(new Intent(RECEIVE).putExtra("message_type", "send_error")));
		assertTrue(unity("onError").startsWith("Send error"));
		assertTrue(deliver(new Intent(RECEIVE).putExtra("message_type", "deleted_messages")));
		assertTrue(unity("onError").startsWith("Deleted messages"));
		assertNull(unity("onMessage"));
		assertTrue(shadowOf(_host.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	@Test
	public void checkCertTrustsOnlyStoreCertificates() throws Exception
	{
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the platform's default trust store.
		factory.init((KeyStore) null);
		X509Certificate trusted = null;
		for (X509Certificate cert : ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers())
		{
			// Keeps the last RSA certificate among the accepted issuers.
			trusted = "RSA".equals(cert.getPublicKey().getAlgorithm()) ? cert : trusted;
		}
		// Base64.DEFAULT breaks the output into lines, and checkCert accepts the certificate in
		// that form.
		String encoded = Base64.encodeToString(trusted.getEncoded(), Base64.DEFAULT);
		assertTrue(Security.checkCert(new JSONObject().put("root", encoded).toString()));
		assertFalse(Security.checkCert(new JSONObject().put("root", UNTRUSTED).toString()));
		// A value that checkCert must refuse just as it refuses the untrusted certificate.
		assertFalse(Security.checkCert(new JSONObject().put("root", "bm90IGEgY2VydA==").toString()));
	}
}
