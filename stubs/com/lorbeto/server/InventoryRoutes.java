// Part of the stand-in back-end server (see BackendServer): the inventory, products and user-data calls.
package com.lorbeto.server;

import static com.lorbeto.server.BackendServer.map;

import com.lorbeto.server.BackendServer.Call;
import com.lorbeto.server.BackendServer.Fail;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InventoryRoutes
{
	private final BackendServer _server;

	/** Inventory ids by user id. */
	private final Map<String, String> _inventoryIds = new HashMap<String, String>();
	/** Held items (product id to count) by user id. */
	private final Map<String, Map<String, Integer>> _items = new HashMap<String, Map<String, Integer>>();
	/** User data by user id, then type, then name. */
	private final Map<String, Map<String, Map<String, Map<String, Object>>>> _data = new HashMap<String, Map<String, Map<String, Map<String, Object>>>>();
	/** Signatures by signed data of the Google purchases a test has set paid; each counts once. */
	private final Map<String, String> _paidGoogle = new ConcurrentHashMap<String, String>();

	InventoryRoutes(BackendServer server)
	{
		_server = server;
		server.route("GET", "/inventory/products", call -> map("items", products("items"), "bundles", products("bundles")));
		server.route("GET", "/inventory", call -> inventory(call.user()));
		server.route("POST", "/inventory/items", this::add);
		server.route("POST", "/inventory/items/remove", this::remove);
		server.route("POST", "/inventory/purchase", this::purchase);
		server.route("POST", "/inventory/iap/google/3", this::googlePurchase);
		server.route("POST", "/user/data/{type}/{name}", this::createData);
		server.route("GET", "/user/data/{type}/{name}", call -> map("object", dataObject(call)));
		server.route("GET", "/user/data/{type}", call -> map("objects", new ArrayList<Object>(dataOfType(call).values())));
		server.route("PUT", "/user/data/{type}/{name}", this::updateData);
		server.route("DELETE", "/user/data/{type}/{name}", this::deleteData);
	}

	/**
	 * The billing stand-in: the Google purchase with this signed data and signature counts as paid,
	 * once. Every other one answers unpaid (INVENTORY_INVALID_PURCHASE).
	 */
	public void setGooglePurchasePaid(String signedData, String signature)
	{
		_paidGoogle.put(signedData, signature);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> products(String kind)
	{
		return (List<Map<String, Object>>) ((Map<String, Object>) _server.dashboard.get("products")).get(kind);
	}

	/** The product with this id, items and bundles alike, or null. */
	private Map<String, Object> product(String id)
	{
		for (String kind : new String[] { "items", "bundles" })
		{
			for (Map<String, Object> product : products(kind))
			{
				if (product.get("product_id").equals(id))
				{
					return product;
				}
			}
		}
		return null;
	}

	private Map<String, Integer> held(Account account)
	{
		if (!_items.containsKey(account.id))
		{
			_inventoryIds.put(account.id, _server.newId());
			_items.put(account.id, new LinkedHashMap<String, Integer>());
		}
		return _items.get(account.id);
	}

	private Map<String, Object> inventory(Account account)
	{
		Map<String, Integer> items = held(account);
		return map("inventory", map("_id", _inventoryIds.get(account.id), "items", items));
	}

	/** The call's "items": known product ids with counts of at least zero. */
	@SuppressWarnings("unchecked")
	private Map<String, Integer> items(Call call) throws Fail
	{
		Object items = call.body.get("items");
		if (!(items instanceof Map) || ((Map<String, Object>) items).isEmpty())
		{
			throw new Fail(5001, "items: is missing");
		}
		for (Map.Entry<String, Object> item : ((Map<String, Object>) items).entrySet())
		{
			if (product(item.getKey()) == null)
			{
				throw new Fail(5002, item.getKey() + ": is not a product");
			}
			if (!(item.getValue() instanceof Integer))
			{
				throw new Fail(5004, item.getKey() + ": is not a count");
			}
			if ((Integer) item.getValue() < 0)
			{
				throw new Fail(5005, item.getKey() + ": is negative");
			}
		}
		return (Map<String, Integer>) items;
	}

	/** Adds each count, times factor, to what the user holds. */
	private static void change(Map<String, Integer> held, Map<String, Integer> counts, int factor)
	{
		for (Map.Entry<String, Integer> count : counts.entrySet())
		{
			int total = held.getOrDefault(count.getKey(), 0) + factor * count.getValue();
			if (total == 0)
			{
				held.remove(count.getKey());
			}
			else
			{
				held.put(count.getKey(), total);
			}
		}
	}

	/** Refuses with 5003, changing nothing, when the user holds less than any of the counts. */
	private static void checkHeld(Map<String, Integer> held, Map<String, Integer> counts) throws Fail
	{
		for (Map.Entry<String, Integer> count : counts.entrySet())
		{
			if (held.getOrDefault(count.getKey(), 0) < count.getValue())
			{
				throw new Fail(5003, count.getKey() + ": not enough items");
			}
		}
	}

	private Map<String, Object> add(Call call) throws Fail
	{
		Account account = call.user();
		change(held(account), items(call), 1);
		return inventory(account);
	}

	private Map<String, Object> remove(Call call) throws Fail
	{
		Account account = call.user();
		Map<String, Integer> items = items(call);
		checkHeld(held(account), items);
		change(held(account), items, -1);
		return inventory(account);
	}

	/** Spends each product's input.deduct items and gives its reward_items, times the amount bought. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> purchase(Call call) throws Fail
	{
		Account account = call.user();
		Map<String, Integer> cost = new HashMap<String, Integer>();
		Map<String, Integer> rewards = new HashMap<String, Integer>();
		for (Map.Entry<String, Integer> bought : items(call).entrySet())
		{
			Map<String, Object> product = product(bought.getKey());
			Map<String, Integer> deduct = (Map<String, Integer>) ((Map<String, Object>) product.get("input")).get("deduct");
			if (deduct.isEmpty())
			{
				throw new Fail(5016, bought.getKey() + ": can't be bought with items");
			}
			change(cost, deduct, bought.getValue());
			change(rewards, (Map<String, Integer>) product.get("reward_items"), bought.getValue());
		}
		checkHeld(held(account), cost);
		change(held(account), cost, -1);
		change(held(account), rewards, 1);
		return inventory(account);
	}

	/**
	 * Gives the reward_items of the product whose iap_ids.google is the signed data's productId,
	 * when a test has set this purchase paid.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> googlePurchase(Call call) throws Fail
	{
		Account account = call.user();
		String signedData = call.string("signed_data");
		if (!call.string("signature").equals(_paidGoogle.get(signedData)))
		{
			throw new Fail(5006, "purchase: is not paid");
		}
		_paidGoogle.remove(signedData);
		String productId;
		try
		{
			productId = new JSONObject(signedData).getString("productId");
		}
		catch (JSONException e)
		{
			throw new Fail(5017, "signed_data: productId is missing");
		}
		for (String kind : new String[] { "items", "bundles" })
		{
			for (Map<String, Object> product : products(kind))
			{
				if (productId.equals(((Map<String, Object>) product.get("iap_ids")).get("google")))
				{
					change(held(account), (Map<String, Integer>) product.get("reward_items"), 1);
					return inventory(account);
				}
			}
		}
		throw new Fail(5002, productId + ": is not a product");
	}

	/** The caller's user data of the call's type, by name. */
	private Map<String, Map<String, Object>> dataOfType(Call call) throws Fail
	{
		return _data.computeIfAbsent(call.user().id, id -> new HashMap<String, Map<String, Map<String, Object>>>())
			.computeIfAbsent(call.params.get("type"), type -> new LinkedHashMap<String, Map<String, Object>>());
	}

	/** The caller's object of the call's type and name; refused with 1804 when there is none. */
	private Map<String, Object> dataObject(Call call) throws Fail
	{
		Map<String, Object> object = dataOfType(call).get(call.params.get("name"));
		if (object == null)
		{
			throw new Fail(1804, "object: not found");
		}
		return object;
	}

	private static Object data(Call call) throws Fail
	{
		Object data = call.body.get("data");
		if (!(data instanceof Map))
		{
			throw new Fail(1802, "data: is missing");
		}
		return data;
	}

	private Map<String, Object> createData(Call call) throws Fail
	{
		String name = call.params.get("name");
		if (dataOfType(call).containsKey(name))
		{
			throw new Fail(1803, "object: already exists");
		}
		long now = System.currentTimeMillis();
		Map<String, Object> object = map("id", _server.newId(), "name", name, "type", call.params.get("type"), "data", data(call), "created_at", now, "updated_at", now);
		dataOfType(call).put(name, object);
		return map("object", object);
	}

	private Map<String, Object> updateData(Call call) throws Fail
	{
		Map<String, Object> object = dataObject(call);
		object.put("data", data(call));
		object.put("updated_at", System.currentTimeMillis());
		return map("object", object);
	}

	private Map<String, Object> deleteData(Call call) throws Fail
	{
		dataObject(call);
		dataOfType(call).remove(call.params.get("name"));
		return null;
	}
}
