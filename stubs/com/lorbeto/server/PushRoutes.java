// Part of the stand-in back-end server (see BackendServer): the push calls.
package com.lorbeto.server;

public final class PushRoutes
{
	private final BackendServer _server;

	PushRoutes(BackendServer server)
	{
		_server = server;
	}
}
