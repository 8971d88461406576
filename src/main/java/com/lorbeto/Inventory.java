/*
 * Holds the user's item bundles and builds inventory actions bound to the app given at
 * construction. None of its methods sends anything or changes the list; each only returns an
 * action for the caller to run. A single item is wrapped in a one-entry map keyed by product id or
 * name. The created date and inventory id are stored through plain setters.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final public class Inventory extends ArrayList<ItemBundle> {
    private LorbetoApp _app;
    private String _created_date;
    private String _inventoryId;

    public Inventory(LorbetoApp app) {
        _app = app;
    }

    public ActionInventoryGet get() {
        return new ActionInventoryGet(_app);
    }

    public ActionInventoryAdd addItem(String itemName, Integer quantity) {
        Map<String, Integer> items = new HashMap<String, Integer>();
        items.put(itemName, quantity);
        return addItems(items);
    }

    /**
     * When a match is found, its product id equals the bundle's name, so both branches send the
     * same key and differ only in which overload builds the map.
     */
    public ActionInventoryAdd addItem(ItemBundle item, Integer quantity) {
        Product matchingProduct = null;
        // Looks up the catalogue product with the bundle's product id, and the first match wins.
        for (Product product : _app.getProduct()) {
            if (product.getProductId().equals(item.getName())) {
                matchingProduct = product;
                break;
            }
        }

        // The bundle's name is its product id, so a product missing from the list (or a list not
        // yet loaded) still adds by that id.
        return matchingProduct != null ? addItem(matchingProduct, quantity) : addItem(item.getName(), quantity);
    }

    public ActionInventoryAdd addItem(Product product, Integer quantity) {
        Map<String, Integer> items = new HashMap<String, Integer>();

        items.put(product.getProductId(), quantity);

        return addItems(items);
    }

    public ActionInventoryAdd addItems(Map<String, Integer> items) {
        return new ActionInventoryAdd(_app, items);
    }

    /**
     * Builds the one-entry map directly instead of going through removeItems, with the same
     * result.
     */
    public ActionInventoryRemove removeItem(String itemName, Integer quantity) {
        Map<String, Integer> items = new HashMap<String, Integer>();

        items.put(itemName, quantity);

        return new ActionInventoryRemove(_app, items);
    }

    public ActionInventoryRemove removeItems(Map<String, Integer> items) {
        return new ActionInventoryRemove(_app, items);
    }

    /**
     * Linear scan that returns the first bundle whose name equals productId, or null if none does.
     */
    public ItemBundle findItemBundle(String productId) {
        for (ItemBundle item : this) {
            if (item.getName().equals(productId))
                return item;
        }

        return null;
    }

    public String getCreated_date() {
        return _created_date;
    }

    public void setCreated_date(String created_date) {
        this._created_date = created_date;
    }

    public String getInventoryId() {
        return _inventoryId;
    }

    public void setInventoryId(String inventoryId) {
        this._inventoryId = inventoryId;
    }
}
