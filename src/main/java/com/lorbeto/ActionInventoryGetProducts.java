/*
 * Downloads the product catalogue with a GET and rebuilds the app's product collection from it. A
 * successful reply must hold both an "items" list and a "bundles" list. The collection is then
 * cleared, and each list goes to HandleItem, which turns every entry map into a Product marked as
 * a bundle or not. Fields missing from an entry fall back to defaults and are reported through
 * LogStatus. The target is notified after every response, whether or not the catalogue was
 * replaced.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ActionInventoryGetProducts extends LorbetoAction<ActionInventoryGetProducts.ILorbeto> {

    private static final String TAG = ActionInventoryGetProducts.class.getName();
    private static final String URL = "/inventory/products";

  private static final String ITEMS           ="items";
	private static final String BUNDLES         ="bundles";
	private static final String INPUT           ="input";
  private static final String DEDUCT          = "deduct";
    private static final String COST_IN_DOLLARS = "cost_in_dollars";
    private static final String CREATED_AT      = "created_at";
    private static final String UPDATED_AT      = "updated_at";
    private static final String NAME            = "name";
  private static final String CATEGORY        = "category";
	private static final String EARNABLE        = "earnable";
  private static final String PRODUCT_ID      = "product_id";
    private static final String IAP_IDS         = "iap_ids";
    private static final String REWARD_ITEMS    = "reward_items";

    public ActionInventoryGetProducts(LorbetoApp app) {
        super(app, LorbetoHttpRequest.GET, URL);
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
    }




    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        // If the status is not SUCCESS or either list key is missing, the existing product
        // collection is left unchanged.
        if ( super.getStatusCode() == StatusCodes.SUCCESS &&
             response.getBody().containsKey(ITEMS) && 
             response.getBody().containsKey(BUNDLES)) {

            // Cleared once before both lists are read, so items and bundles end up side by side in
            // the same collection.
            app().getProduct().clear();

            ArrayList<HashMap<String, Object>> products = (ArrayList<HashMap<String, Object>>)response.getBody().get(ITEMS);
            ArrayList<HashMap<String, Object>> bundles  = (ArrayList<HashMap<String, Object>>)response.getBody().get(BUNDLES);
            // A null or empty list adds nothing; the empty branch only serves to skip HandleItem.
            if (     products == null || 
                     products.size () == 0) {
            } else {
                HandleItem(products, false); //Items
            }
            
            if(      bundles == null ||
                     bundles.size    () == 0) {
            } else {
                HandleItem(bundles, true);   //Bundles
            }
            
        }

        // Fires after failed or incomplete replies too, so the target has to read the status to
        // tell the cases apart.
        if (hasTarget()) {
            getTarget().onActionInventoryGetProducts(this);
        }

    }

  /**
   * Reads one entry map per product, defaulting each absent field to an empty string, false, null
   * or an empty map. Each resulting Product is added to the app's collection in list order.
   */
  private void HandleItem(ArrayList<HashMap<String, Object>> products, boolean isBundle) {
        for (int i = 0; i < products.size(); i++) {

            HashMap<String, Object> productMap = products.get(i);

          // Cost in items comes from input.deduct: {"input": {"deduct": {"gem": 5}}} gives {"gem":
          // 5}. A missing input logs INVALID_KEY and leaves the map empty; an input without deduct
          // leaves it empty without logging.
          Map<String, Integer> costInItems = new HashMap<String, Integer>();
          HashMap<String, Object> input = (HashMap<String, Object>)productMap.get(INPUT);
          if (input != null) {
            if (input.containsKey(DEDUCT)) {
              costInItems = (Map<String, Integer>)input.get(DEDUCT);
            }
          } else {
            LogStatus( StatusCodes.INVALID_KEY, "deduct: key not found" );
          }

            String costInDollars = "";
            // The value is taken as a Double and converted to its string form, so 0.99 becomes
            // "0.99"; a null value keeps the empty string.
            if (productMap.containsKey(COST_IN_DOLLARS)) {
                Object auxObj = productMap.get(COST_IN_DOLLARS);
                if (auxObj != null) {
                    costInDollars = ((Double) auxObj).toString();
                }
            } else {
                LogStatus( StatusCodes.INVALID_KEY, "cost_in_dollars: key not found" );
            }

            String createdAt = "";
            if (productMap.containsKey(CREATED_AT)) {
                 createdAt = (String) productMap.get(CREATED_AT);
            } else {
                LogStatus( StatusCodes.INVALID_KEY, "created_at: key not found" );
            }

            String updatedAt = "";
            if (productMap.containsKey(UPDATED_AT)) {
                updatedAt = (String) productMap.get(UPDATED_AT);
            } else {
                LogStatus( StatusCodes.INVALID_KEY, "updated_at: key not found" );
            }

            String name = "";
            if (productMap.containsKey(NAME)) {
                name = (String) productMap.get(NAME);
            } else {
                LogStatus( StatusCodes.INVALID_KEY, "name: key not found" );
            }

            String type = "";
            if (productMap.containsKey(CATEGORY)) {
                type = (String) productMap.get(CATEGORY);
            } else {
                LogStatus( StatusCodes.INVALID_KEY, "category: key not found" );
            }

						// A null earnable value only logs a warning and stays false, while a
						// missing key goes through LogStatus.
						Boolean earnable = false;
						if(productMap.containsKey(EARNABLE)){
							if(productMap.get(EARNABLE) != null){
								earnable = (Boolean)productMap.get(EARNABLE);
							}else {
								Lorbeto.LOGW(TAG, "earnable flag is null");
							}
						} else {
							LogStatus( StatusCodes.INVALID_KEY, "earnable: key not found" );
						}
						
            String id = "";
            if (productMap.containsKey(PRODUCT_ID)) {
                id = (String) productMap.get(PRODUCT_ID);
            } else {
                LogStatus( StatusCodes.INVALID_KEY, "product_id: key not found" );
            }

            // Stays null, not an empty map, when the key is absent or its value is null.
            Map<String, Object> inAppIds = null;
            if (productMap.containsKey(IAP_IDS)) {
                Object auxObj = productMap.get(IAP_IDS);
                if (auxObj != null) {
                    inAppIds = (Map<String, Object>) auxObj;
                }
            } else {
                LogStatus( StatusCodes.INVALID_KEY, "iap_ids: key not found" );
            }

            // Defaults to an empty map only when the key is absent; a present key's value is used
            // as given.
            Map<String,Integer> rewardItems = new HashMap<String, Integer>();
            if (productMap.containsKey(REWARD_ITEMS)) {
                rewardItems = (Map<String,Integer>) productMap.get(REWARD_ITEMS);
            } else {
                LogStatus( StatusCodes.INVALID_KEY, "reward_items: key not found" );
            }

      Product product = new Product(costInItems,
          costInDollars,
          createdAt,
          updatedAt,
          name,
          type,
					earnable,
          id,
          inAppIds,
          rewardItems,
					isBundle);
            app().getProduct().add(product);
        }

    }

    public interface ILorbeto {
        void onActionInventoryGetProducts(ActionInventoryGetProducts action);
    }
}
