// Part of the stand-in back-end server (see BackendServer): the achievements and leaderboards calls.
package com.lorbeto.server;

public final class ScoreRoutes
{
	private final BackendServer _server;

	ScoreRoutes(BackendServer server)
	{
		_server = server;
	}
}
