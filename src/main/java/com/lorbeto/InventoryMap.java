package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Inventory of item bundles owned by the user.
 */
@SuppressWarnings("serial")
public final class InventoryMap extends ArrayList<ItemBundle>
{
	/**
	 * Every action this map creates is built against this app instance.
	 */
	private LorbetoApp _app;

	public InventoryMap(LorbetoApp app)
	{
		_app = app;
	}	
	private String _inventoryId;

	/**
	 * @see com.lorbeto.ActionInventoryGet
	 */
	public ActionInventoryGet get()
	{
		// Each call returns a new action. Nothing is sent until sync() or async() is called on it.
		return new ActionInventoryGet(_app);
	}

	/**
	 * @see com.lorbeto.ActionInventoryAdd
	 */
	public ActionInventoryAdd addItem(String itemName, Integer qty)
	{
		// Wraps the single item in a one-entry map, so every single-item add goes through addItems
		// and builds the same action.
		Map<String, Integer> items = new HashMap<String, Integer>();
		items.put(itemName, qty);
		return this.addItems(items);
	}
	
	/**
	 * @see com.lorbeto.ActionInventoryAdd
	 */
	public ActionInventoryAdd addItem(ItemBundle itemToAdd, Integer qty)
	{	
		Product matchingProduct = null;
		// Matches the bundle name against product ids in list order, and the first match wins.
		for (Product prod : _app.getProduct())
		{
			if (prod.getProductId().equals(itemToAdd.getName()))
			{
				matchingProduct = prod;
				break;
			}
		}
		// The bundle's name is its product id, so a product missing from the list (or a list not yet
		// loaded) still adds by that id.
		return matchingProduct != null ? this.addItem(matchingProduct, qty) : this.addItem(itemToAdd.getName(), qty);
	}

	/**
	 * @see com.lorbeto.ActionInventoryAdd
	 */
	public ActionInventoryAdd addItem(Product itemToAdd, Integer qty)
	{
		Map<String, Integer> items = new HashMap<String, Integer>();
		items.put(itemToAdd.getProductId(), qty);

		return this.addItems(items);
	}
	
	/**
	 * @see com.lorbeto.ActionInventoryAdd
	 */
	public ActionInventoryAdd addItems(Map<String, Integer> itemList)
	{
		return new ActionInventoryAdd(_app, itemList);
	}

	/**
	 * @see com.lorbeto.ActionInventoryGooglePurchase
	 */
	public ActionInventoryGooglePurchase addGoogleItem(String signed_data, String signature)
	{
		return new ActionInventoryGooglePurchase(_app, signed_data, signature);
	}

	/**
	 * @see com.lorbeto.ActionInventoryRemove
	 */
	public ActionInventoryRemove removeItem()
	{
		// Built with the app only and no item map.
		return new ActionInventoryRemove(_app);
	}

	/**
	 * @see com.lorbeto.ActionInventoryRemove
	 */
	public ActionInventoryRemove removeItem(String itemName, Integer qty)
	{
		Map<String, Integer> items = new HashMap<String, Integer>();
		items.put(itemName, qty);

		return new ActionInventoryRemove(_app, items);
	}

	/**
	 * @see com.lorbeto.ActionInventoryRemove
	 */
	public ActionInventoryRemove removeItems(Map<String, Integer> itemList)
	{
		return new ActionInventoryRemove(_app, itemList);
	}

	/**
	 * Finds the bundle with the given name.
	 * @return the matching bundle, or null if none matches.
	 */
	public ItemBundle findItemBundle(String itemName)
	{
		// Scans in list order, so with duplicate names the first bundle is returned.
		for (ItemBundle itemBundle : this)
		{
			if (itemBundle.getName().equals(itemName)) return itemBundle;
		}
		return null;
	}

	public String getInventoryId()
	{
		return _inventoryId;
	}

	public void setInventoryId(String value)
	{
		_inventoryId = value;
	}
	
}
