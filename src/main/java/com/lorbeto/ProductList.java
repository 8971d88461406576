/*
 * Lists products and builds purchase actions. Each buyItem overload turns its input into a new map
 * from product id to amount and hands that map to ActionAppBuyItem.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ProductList extends ArrayList<Product> {

    private LorbetoApp _app;

    public ProductList(LorbetoApp app) {
        _app = app;
    }

    public ActionAppProductListGet get() {
        return new ActionAppProductListGet(_app);
    }

    public ActionAppBuyItem buyItem(Product product, int amount) {
        Map<String, Integer> products = new HashMap<String, Integer>();
        // amount is not checked, so zero or negative values pass through unchanged.
        products.put(product.getProductId(), amount);
        return new ActionAppBuyItem(_app, products);
    }

    public ActionAppBuyItem buyItem(String productId, int amount) {
        Map<String, Integer> products = new HashMap<String, Integer>();
        products.put(productId, amount);
        return new ActionAppBuyItem(_app, products);
    }

    public ActionAppBuyItem buyItem(Map<Product, Integer> productAmounts) {
        Map<String, Integer> products = new HashMap<String, Integer>();
        // Products sharing a product id collapse into one entry: two Product objects both with id
        // "x" and amounts 1 and 3 give a single entry whose amount depends on the input map's
        // iteration order.
        for (Map.Entry<Product, Integer> product : productAmounts.entrySet()) {
            products.put(product.getKey().getProductId(), product.getValue());
        }
        return new ActionAppBuyItem(_app, products);
    }
}
