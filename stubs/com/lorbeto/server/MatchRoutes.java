// Part of the stand-in back-end server (see BackendServer): the match and match chat calls.
package com.lorbeto.server;

public final class MatchRoutes
{
	private final BackendServer _server;

	MatchRoutes(BackendServer server)
	{
		_server = server;
	}
}
