package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A list of products that also builds inventory actions. get fetches the catalogue, and each
 * buyItem overload turns its arguments into a product id to amount map for a purchase action.
 */
public final class ProductMap extends ArrayList<Product>
{
	private LorbetoApp _app;

	public ProductMap(LorbetoApp app)
	{
		super();
		_app = app;
	}

	public ActionInventoryGetProducts get()
	{
		return new ActionInventoryGetProducts(this._app);
	}

	public ActionInventoryPurchase buyItem(Product product, int amount)
	{
		Map<String, Integer> products = new HashMap<String, Integer>();
		products.put(product.getProductId(), amount);
		return new ActionInventoryPurchase(this._app, products);
	}

	public ActionInventoryPurchase buyItem(String productId, int amount)
	{
		Map<String, Integer> products = new HashMap<String, Integer>();
		products.put(productId, amount);
		return new ActionInventoryPurchase(this._app, products);
	}

	/**
	 * Products that share a product id collapse into one entry. For example, two such products
	 * with amounts 1 and 3 yield a single entry holding whichever one HashMap visits last, not 4.
	 */
	public ActionInventoryPurchase buyItem(Map<Product, Integer> productAmounts)
	{
		Map<String, Integer> products = new HashMap<String, Integer>();
		for (Map.Entry<Product, Integer> product  : productAmounts.entrySet())
		{
			products.put(product.getKey().getProductId(), product.getValue());
		}
		return new ActionInventoryPurchase(this._app, products);
	}
}
