/*
 * Removes items from the user's inventory by POSTing a map of item id to quantity under "items",
 * logging the map's size and the reply body. The base class rebuilds the user's inventory from the
 * reply before the target callback.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class ActionInventoryRemove extends ActionInventoryBase<ActionInventoryRemove.ILorbeto> {

    private static final String TAG = ActionInventoryRemove.class.getName();
    private static final String URL = "/inventory/items/remove";

    private static final String ITEMS       = "items";

    private Map<String, Integer> _items;

    public ActionInventoryRemove(LorbetoApp app) {
        super(app, LorbetoHttpRequest.POST, URL);

        _items = new HashMap<String, Integer>();
    }

    public ActionInventoryRemove(LorbetoApp app, Map<String, Integer> items) {
        super(app, LorbetoHttpRequest.POST, URL);

        _items = items;
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);

        // Logs the number of distinct item ids, not the total quantity, so {"a": 2, "b": 5} logs
        // 2.
        Lorbeto.LOGI(TAG, new StringBuilder("Items size ").append(_items.size()).toString());
        request.getBody().put(ITEMS, _items);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        Lorbeto.LOGI(TAG, new StringBuilder("response:").append(response.getBody().toString()).toString());

        // The inventory seen by the target has already been rebuilt by the base class from the
        // reply.
        if (hasTarget()) {
            getTarget().onActionInventoryRemove(this);
        }

    }

    public interface ILorbeto {
        void onActionInventoryRemove(ActionInventoryRemove action);
    }
}
