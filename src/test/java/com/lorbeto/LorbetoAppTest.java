package com.lorbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class LorbetoAppTest extends BackendTest
{
	@Test
	public void constructorKeepsAppIdAndHighestDashboardVersion()
	{
		LorbetoApp first = new LorbetoApp("key-ctor", 5, 1.0f, activity);
		assertNotNull(first.getUniqueAppId());
		assertEquals(36, first.getUniqueAppId().length());

		LorbetoApp lower = new LorbetoApp("key-ctor", 3, 1.0f, activity);
		assertEquals(first.getUniqueAppId(), lower.getUniqueAppId());
		assertEquals(5, lower.getDashboardVersion());

		LorbetoApp higher = new LorbetoApp("key-ctor", 7, 2.0f, activity);
		assertEquals(7, higher.getDashboardVersion());
		assertEquals("2.0", higher.getAppVersion());
		assertEquals(7, new LorbetoApp("key-ctor", 1, 1.0f, activity).getDashboardVersion());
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
}
