// Part of the stand-in back-end server (see BackendServer): the Facebook and friends calls.
package com.lorbeto.server;

public final class FriendRoutes
{
	private final BackendServer _server;

	FriendRoutes(BackendServer server)
	{
		_server = server;
	}
}
