/*
 * Fetches the user's whole inventory with a GET. The base class replaces the user's InventoryMap
 * from the reply, and then the target is told.
 */
package com.lorbeto;

public final class ActionInventoryGet extends ActionInventoryBase<ActionInventoryGet.ILorbeto> {

    private static final String TAG = ActionInventoryGet.class.getName();
    private static final String URL = "/inventory";

    public ActionInventoryGet(LorbetoApp app) {
        super(app, LorbetoHttpRequest.GET, URL);
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
    }




    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        // Must come before the callback so the target sees the refreshed inventory.
        super.onResponse(response);

        if (hasTarget()) {
            getTarget().onActionInventoryGet(this);
        }
    }

    public interface ILorbeto {
        void onActionInventoryGet(ActionInventoryGet action);
    }
}
