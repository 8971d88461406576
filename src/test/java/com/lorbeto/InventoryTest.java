/*
 * Tests the product list and the user inventory against BackendServer: listing products, adding
 * and removing items in each form, buying with item costs, and Google purchases. Each result is
 * checked through held, which maps each cached ItemBundle's name to its quantity. Comparing whole
 * maps this way also catches items that should not be there.
 */
package com.lorbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class InventoryTest extends BackendTest
{
	/**
	 * Pairs alternating name and count arguments into a map; an odd argument count throws
	 * ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
	 */
	private static Map<String, Integer> items(Object... namesAndCounts)
	{
		Map<String, Integer> items = new HashMap<String, Integer>();
		for (int i = 0; i < namesAndCounts.length; i += 2)
		{
			items.put((String) namesAndCounts[i], (Integer) namesAndCounts[i + 1]);
		}
		return items;
	}

	/** What the user's cached inventory holds, as product id to count. */
	private static Map<String, Integer> held(LorbetoApp app)
	{
		Map<String, Integer> held = new HashMap<String, Integer>();
		for (ItemBundle bundle : app.getUser().inventory())
		{
			held.put(bundle.getName(), bundle.getQuantity());
		}
		return held;
	}

	/**
	 * Linear search of the loaded product list by id; it gives null when the id is absent or no
	 * list has been loaded.
	 */
	private static Product product(LorbetoApp app, String id)
	{
		for (Product product : app.getProduct())
		{
			if (product.getProductId().equals(id))
			{
				return product;
			}
		}
		return null;
	}

	@Test
	public void productsListItemsThenBundles()
	{
		LorbetoApp app = newApp();
		ActionInventoryGetProducts action = app.getProduct().get();
		assertEquals(StatusCodes.SUCCESS, action.sync(null));
		// Three products: index 1 is the sword, an item, and index 2 is the bundle pack.
		assertEquals(3, app.getProduct().size());
		Product sword = app.getProduct().get(1);
		assertEquals("sword", sword.getProductId());
		assertFalse(sword.getIsBundle());
		assertEquals(items("coins", 50), sword.getCostInItems());
		// A product priced only in items reports a dollar cost of "0.0".
		assertEquals("0.0", sword.getCostInDollars());
		Product pack = app.getProduct().get(2);
		assertTrue(pack.getIsBundle());
		assertEquals("1.99", pack.getCostInDollars());
		assertEquals("2023-11-14T22:13:20Z", pack.getCreatedAt());
		// In-app ids are keyed by store name, here google.
		assertEquals("com.example.starter", pack.getInAppIds().get("google"));
		assertEquals(items("coins", 500, "sword", 1), pack.getRewardItems());
	}

	@Test
	public void inventoryIsKeptForTheUserAndFound()
	{
		LorbetoApp app = signedUpApp();
		assertEquals(StatusCodes.SUCCESS, app.getUser().inventory().addItem("coins", 7).sync(null));
		LorbetoApp next = newApp();
		// Signing in from another app and calling get must load the same inventory id and the 7
		// coins added through the first app.
		assertEquals(StatusCodes.SUCCESS, next.signin(app.getUser().getName(), PASSWORD).sync(null));
		InventoryMap inventory = next.getUser().inventory();
		assertEquals(StatusCodes.SUCCESS, inventory.get().sync(null));
		assertEquals(app.getUser().inventory().getInventoryId(), inventory.getInventoryId());
		assertEquals(7, inventory.findItemBundle("coins").getQuantity());
		// findItemBundle gives null for an item the user holds none of.
		assertNull(inventory.findItemBundle("sword"));
	}

	@Test
	public void everyAddFormAnswersTheWholeInventory()
	{
		LorbetoApp app = signedUpApp();
		assertEquals(StatusCodes.SUCCESS, app.getProduct().get().sync(null));
		InventoryMap inventory = app.getUser().inventory();
		assertEquals(StatusCodes.SUCCESS, inventory.addItem("coins", 10).sync(null));
		assertEquals(StatusCodes.SUCCESS, inventory.addItem(product(app, "sword"), 2).sync(null));
		// Traced: 10 coins, then 2 swords, then 5 coins through the held bundle, then 1 of each,
		// giving 16 coins and 3 swords.
		assertEquals(StatusCodes.SUCCESS, inventory.addItem(inventory.findItemBundle("coins"), 5).sync(null));
		assertEquals(StatusCodes.SUCCESS, inventory.addItems(items("coins", 1, "sword", 1)).sync(null));
		assertEquals(items("coins", 16, "sword", 3), held(app));
	}

	@Test
	public void addingABundleNeedsNoLoadedProductList()
	{
		LorbetoApp app = signedUpApp();
		InventoryMap inventory = app.getUser().inventory();
		assertEquals(StatusCodes.SUCCESS, inventory.addItem("coins", 2).sync(null));
		assertEquals(StatusCodes.SUCCESS, inventory.addItem(inventory.findItemBundle("coins"), 3).sync(null));
		// A separate Inventory built on the same app adds to the same user's items, so 2, 3 and 4
		// coins total 9 with no product list loaded.
		assertEquals(StatusCodes.SUCCESS, new Inventory(app).addItem(inventory.findItemBundle("coins"), 4).sync(null));
		assertEquals(items("coins", 9), held(app));
	}

	@Test
	public void removingMoreThanHeldIsRefusedAndInventoryStays()
	{
		LorbetoApp app = signedUpApp();
		InventoryMap inventory = app.getUser().inventory();
		assertEquals(StatusCodes.SUCCESS, inventory.addItems(items("coins", 10, "sword", 2)).sync(null));
		assertEquals(StatusCodes.SUCCESS, inventory.removeItem("coins", 4).sync(null));
		assertEquals(items("coins", 6, "sword", 2), held(app));

		// Removing 3 swords when 2 are held fails the whole call, so the 1 coin in the same
		// request is not taken either.
		assertEquals(StatusCodes.INVENTORY_NOT_ENOUGH_ITEMS, inventory.removeItems(items("coins", 1, "sword", 3)).sync(null));
		assertEquals(items("coins", 6, "sword", 2), held(app));
		assertEquals(StatusCodes.SUCCESS, inventory.removeItems(items("coins", 6, "sword", 2)).sync(null));
		// Removing exactly what is held leaves no bundles, not bundles with a zero count.
		assertTrue(held(app).isEmpty());
	}

	@Test
	public void buyingSpendsTheCostAndGivesTheRewardUnlessUnpaid()
	{
		LorbetoApp app = signedUpApp();
		assertEquals(StatusCodes.SUCCESS, app.getProduct().get().sync(null));
		ProductMap products = app.getProduct();
		assertEquals(StatusCodes.SUCCESS, app.getUser().inventory().addItem("coins", 130).sync(null));
		assertEquals(StatusCodes.SUCCESS, products.buyItem(product(app, "sword"), 1).sync(null));
		assertEquals(StatusCodes.SUCCESS, products.buyItem("sword", 1).sync(null));
		// Each sword costs 50 coins, so two purchases, by object and by id, take 130 down to 30.
		assertEquals(items("coins", 30, "sword", 2), held(app));

		Map<Product, Integer> basket = new HashMap<Product, Integer>();
		basket.put(product(app, "sword"), 1);
		// A third sword needs 50 coins with 30 held, so the basket is refused and nothing changes.
		assertEquals(StatusCodes.INVENTORY_NOT_ENOUGH_ITEMS, products.buyItem(basket).sync(null));
		assertEquals(items("coins", 30, "sword", 2), held(app));
	}

	@Test
	public void googlePurchaseCountsOnlyWhenPaid()
	{
		LorbetoApp app = signedUpApp();
		InventoryMap inventory = app.getUser().inventory();
		// A unique order id makes each run a new purchase.
		String signedData = "{\"orderId\":\"" + uniqueName() + "\",\"productId\":\"com.example.starter\"}";
		// Until the server marks this signed data and signature as paid, the purchase is refused
		// and nothing is added.
		assertEquals(StatusCodes.INVENTORY_INVALID_PURCHASE, inventory.addGoogleItem(signedData, "sig").sync(null));
		assertTrue(held(app).isEmpty());

		server.inventory.setGooglePurchasePaid(signedData, "sig");
		assertEquals(StatusCodes.SUCCESS, inventory.addGoogleItem(signedData, "sig").sync(null));
		// Once paid, the reward items of the product the signed data names are added.
		assertEquals(items("coins", 500, "sword", 1), held(app));
	}

	@Test
	public void asyncAddReachesTheTargetWithTheNewInventory()
	{
		LorbetoApp app = signedUpApp();
		AtomicBoolean done = new AtomicBoolean();
		// The listener runs on the main looper, which await drives until done is set.
		app.getUser().inventory().addItem("sword", 3).async(action -> {
			assertEquals(StatusCodes.SUCCESS, action.getStatusCode());
			done.set(true);
		});
		await(done);
		// The reply sets the inventory id even though no get was made first.
		assertNotNull(app.getUser().inventory().getInventoryId());
		assertEquals(items("sword", 3), held(app));
	}
}
