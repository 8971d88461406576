/*
 * Adds items to the user's inventory by POSTing a map of item id to quantity under "items". The
 * inventory base class then rebuilds the user's InventoryMap from the reply before the target is
 * notified.
 */
package com.lorbeto;

import java.util.Map;

public final class ActionInventoryAdd extends ActionInventoryBase<ActionInventoryAdd.ILorbeto> {

    private static final String TAG = ActionInventoryAdd.class.getName();
    private static final String URL = "/inventory/items";

    private static final String ITEMS       = "items";

    private Map<String, Integer> _items;

    public ActionInventoryAdd(LorbetoApp app, Map<String, Integer> items) {
        super(app, LorbetoHttpRequest.POST, URL);

        _items = items;
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);

        request.getBody().put(ITEMS, _items);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        // Runs first so that the user inventory is already rebuilt when the target callback fires.
        super.onResponse(response);

        if (hasTarget()) {
            getTarget().onActionInventoryAdd(this);
        }
    }

    public interface ILorbeto {
        void onActionInventoryAdd(ActionInventoryAdd action);
    }
}
