/*
 * Buys products for the user by sending a map of product id to quantity under "items". The map can
 * be passed in whole or built up with chained includeItem calls before the request is built. The
 * inventory base class then rebuilds the user's inventory from the reply, and the target is
 * notified.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class ActionInventoryPurchase extends ActionInventoryBase<ActionInventoryPurchase.ILorbeto> {

    private static final String TAG = ActionInventoryPurchase.class.getName();
    private static final String URL = "/inventory/purchase";

    private static final String ITEMS       = "items";

    private Map<String, Integer> _products;

    public ActionInventoryPurchase(LorbetoApp app) {
        super(app, 1, URL);

        _products = new HashMap<String, Integer>();
    }

    public ActionInventoryPurchase(LorbetoApp app, Map<String, Integer> items) {
        super(app, 1, URL);

        _products = items;
    }


    /**
     * Uses put, so repeating an id replaces its quantity rather than adding to it. Returns this so
     * calls can be chained.
     */
    public ActionInventoryPurchase includeItem(String id, int quantity) {
        _products.put(id, quantity);

        return this;
    }

    public ActionInventoryPurchase includeItem(Product product, int quantity) {
        // Keys the entry by the product's id, so including a Product and its id string updates the
        // same entry.
        _products.put(product.getProductId(), quantity);

        return this;
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);

        request.getBody().put(ITEMS, _products);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        if (hasTarget()) {
            getTarget().onActionInventoryPurchase(this);
        }
    }

    public interface ILorbeto {
        void onActionInventoryPurchase(ActionInventoryPurchase action);
    }
}
