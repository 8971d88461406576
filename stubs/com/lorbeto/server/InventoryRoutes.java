// Part of the stand-in back-end server (see BackendServer): the inventory, products and user-data calls.
package com.lorbeto.server;

public final class InventoryRoutes
{
	private final BackendServer _server;

	InventoryRoutes(BackendServer server)
	{
		_server = server;
	}
}
