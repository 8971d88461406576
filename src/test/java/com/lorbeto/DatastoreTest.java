/*
 * Takes the user datastore through its whole life against BackendServer: create, duplicate create,
 * update, reload after clearing the local cache, and delete. The Datastore is also a map from
 * object id to DatastoreObject, so the test reads each result from that map after its sync call.
 */
package com.lorbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DatastoreTest extends BackendTest
{
	@Test
	public void userDataIsCreatedReadUpdatedAndDeleted()
	{
		Datastore datastore = signedUpApp().getUser().datastore();
		// Viewing the datastore as a Map exposes the cache keyed by object id, which the lookups
		// below use.
		Map<String, DatastoreObject> cache = datastore;
		Map<String, Object> position = new HashMap<String, Object>();
		position.put("x", 1.5);
		position.put("path", Arrays.asList("a", "b"));
		Map<String, Object> save = new HashMap<String, Object>();
		save.put("level", 3);
		save.put("position", position);
		long before = System.currentTimeMillis();

		ActionDatastoreCreate create = datastore.create("saves", "slot1", save);
		assertEquals(StatusCodes.SUCCESS, create.sync(null));
		// A second create with the same type and name is refused with OBJECT_EXISTS, while null
		// data is accepted for slot2.
		assertEquals(StatusCodes.OBJECT_EXISTS, datastore.create("saves", "slot1", save).sync(null));
		assertEquals(StatusCodes.SUCCESS, datastore.create("saves", "slot2", null).sync(null));
		DatastoreObject created = cache.values().stream().filter(o -> o.getName().equals("slot1")).findFirst().get();
		assertEquals("saves", created.getType());
		assertEquals(save, created.getData());
		// createdAt must fall between the clock read before the create and now.
		assertTrue(created.getCreatedAt().getTime() >= before && created.getCreatedAt().getTime() <= System.currentTimeMillis());

		save.put("level", 4);
		assertEquals(StatusCodes.SUCCESS, datastore.update("saves", "slot1", save).sync(null));
		assertEquals(4, cache.get(created.getId()).getData().get("level"));
		// Clearing the cache first shows the get refills it from the server: two objects, with
		// slot1 holding level 4.
		datastore.clear();
		assertEquals(StatusCodes.SUCCESS, datastore.get("saves").sync(null));
		assertEquals(2, datastore.size());
		assertEquals(save, cache.get(created.getId()).getData());

		assertEquals(StatusCodes.SUCCESS, datastore.delete("saves", "slot1").sync(null));
		// The delete removes only slot1; slot2 is still found.
		assertEquals(StatusCodes.OBJECT_NOT_FOUND, datastore.get("saves", "slot1").sync(null));
		assertEquals(StatusCodes.SUCCESS, datastore.get("saves", "slot2").sync(null));
	}
}
