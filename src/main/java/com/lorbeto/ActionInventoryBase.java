/*
 * Shared response handling for the inventory actions. After a successful reply it reads the
 * "inventory" object and replaces the current user's InventoryMap with its contents. The id comes
 * from "_id", the map is cleared, and each entry of "items" becomes an ItemBundle of key and
 * count. Missing keys are reported through LogStatus. Subclasses call this first and then notify
 * their own targets.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

class ActionInventoryBase<T> extends LorbetoAction<T> {

    private static final String TAG = ActionInventoryBase.class.getName();

  private static final String DATA    = "inventory";
    private static final String _ID        = "_id";
    private static final String CREATED_AT = "created_at";
    private static final String ITEMS      = "items";

    ActionInventoryBase(LorbetoApp app, int method, String relativeURL) {
        super(app, method, relativeURL);
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
    }




    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        Lorbeto.LOGI(TAG, new StringBuilder("response:").append(response.getBody().toString()).toString());

            if (getStatusCode() == StatusCodes.SUCCESS) {

                if (!response.getBody().containsKey(DATA)) {
                    LogStatus( StatusCodes.INVALID_KEY, "inventory: key not found" );
                    return;
                }
                Map<String, Object> inventory = (HashMap<String, Object>)response.getBody().get(DATA);

                // A null or empty inventory object returns before anything is changed, so the
                // user's previous inventory is kept.
                if (inventory == null || inventory.size() == 0) return;
                InventoryMap userInventory = app().getUser().inventory();
                    if (inventory.containsKey(_ID)) {
                        String id = (String)inventory.get(_ID);
                        userInventory.setInventoryId(id);
                    } else {
                        LogStatus( StatusCodes.INVALID_KEY, "_id: key not found" );
                    }
                    // Cleared even when "items" is absent or empty, so such a reply leaves the
                    // user with an empty inventory.
                    userInventory.clear();
                    if (inventory.containsKey(ITEMS)) {
                        Map<String, Object> items = (HashMap<String,Object>)inventory.get(ITEMS);
                        if (items == null || items.size() <= 0) return;

                        for (Map.Entry<String, Object> item : items.entrySet()) {
                            // Each value is cast to int, so {"gold": 3} adds an ItemBundle for
                            // "gold" with count 3.
                            userInventory.add(new ItemBundle(item.getKey(), (int)item.getValue()));
                        }
                    } else {
                        LogStatus( StatusCodes.INVALID_KEY, "items: key not found" );
                    }
            }
    }


}
