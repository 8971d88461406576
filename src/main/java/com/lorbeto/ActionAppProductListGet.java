/*
 * Fetches the product catalogue with a GET and, when the body's status is "success", empties the
 * app's product list. It then refills the list in two passes through HandleItem: first the "items"
 * entries flagged as non-bundles, then the "bundles" entries flagged as bundles. Each entry
 * becomes one Product, so the list ends with all items before all bundles.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches products and bundles and rebuilds app().getProduct() from both.
 */
final public class ActionAppProductListGet extends LorbetoAction<ActionAppProductListGet.ILorbeto> {
    public interface ILorbeto {
        public void onActionAppProductListGet(ActionAppProductListGet sender);
    }
    
    private final static String TAG = ActionAppProductListGet.class.getName();
    
    private final static String URL         = "/inventory/products";
    private final static String STATUS      = "status";
	private final static String ITEMS       = "items";
	private final static String BUNDLES     = "bundles";
	private final static String INPUT       = "input";
    private final static String DEDUCT      = "deduct";
    private final static String COST_IN_DOLLARS = "cost_in_dollars";
    private final static String CREATED_AT  = "created_at";
    private final static String UPDATED_AT  = "updated_at";
    private final static String NAME        = "name";
    private final static String CATEGORY    = "category";
    private final static String EARNABLE    = "earnable";
    private final static String PRODUCT_ID  = "product_id";
    private final static String IAP_IDS     = "iap_ids";
    private final static String REWARD_ITEMS = "reward_items";

    
    public ActionAppProductListGet(LorbetoApp app) {
        super(app, LorbetoHttpRequest.GET, URL);
    }

    
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
	}
	

	@Override
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);

		String status = (String) response.getBody().get(STATUS);

		// Any status other than "success" returns before the target is called, so on failure the
		// listener hears nothing, unlike the other list fetches. A body with no status throws on
		// the equals call.
		if (!status.equals("success")) {
			return;
		}
		
		this.app().getProduct().clear();
		
		ArrayList<HashMap<String, Object>> products = (ArrayList<HashMap<String, Object>>)response.getBody().get(ITEMS);
		// Both lists must be present, since HandleItem calls size() on each. If the bundles list
		// is missing, the items are already in the cleared product list by the time that call is
		// reached.
		ArrayList<HashMap<String, Object>> bundles = (ArrayList<HashMap<String, Object>>)response.getBody().get(BUNDLES);
		
		HandleItem(products, false);
		HandleItem(bundles, true);
		
		if(this.hasTarget())
		{
		    this.getTarget().onActionAppProductListGet(this);
		}
	}

    private void HandleItem(ArrayList<HashMap<String, Object>> products, boolean isBundle) {
        for(int i=0; i<products.size(); i++)
		{
		    HashMap<String, Object> productMap = products.get(i);
		    
		    HashMap<String, Object> input = (HashMap<String, Object>)productMap.get(INPUT);
		    // An entry with no input keeps this empty map. One with an input but no deduct field
		    // gets null from the lookup instead.
		    Map<String, Integer> deductItems = new HashMap<String, Integer>();
		    
		    if(input != null)
		    {
		        deductItems = (Map<String, Integer>)input.get(DEDUCT);
		    }
		    
		    String costInDollars = "";
		    Object auxObj = productMap.get(COST_IN_DOLLARS);
		    if(auxObj != null)
		    {
		        // Costs arrive as Double and take their Java string form, so 0.99 gives "0.99" and
		        // 2 gives "2.0". A missing cost stays the empty string.
		        costInDollars        = ((Double)auxObj).toString();
		    }
		    
		    // Here the timestamps are cast to String, whereas the leaderboard fetch reads the same
		    // field names as integers.
		    String createdAt     = (String)productMap.get(CREATED_AT);
		    String updatedAt     = (String)productMap.get(UPDATED_AT);
		    String name          = (String) productMap.get(NAME);
		    String type          = (String) productMap.get(CATEGORY);
		    Boolean earnable     = (Boolean) productMap.get(EARNABLE);
		    String id            = (String) productMap.get(PRODUCT_ID);
		    
		    Map<String, Object> inAppIds = null;
		    auxObj = productMap.get(IAP_IDS);
		    if(auxObj != null)
		    {
		        inAppIds      = (Map<String, Object>) auxObj;
		    }
		    
		    Map<String, Integer> rewardItems = (Map<String, Integer>)productMap.get(REWARD_ITEMS);
		    
		    Product product = new Product(deductItems, costInDollars, createdAt, updatedAt, name, type, earnable, id, inAppIds, rewardItems, isBundle);
            app().getProduct().add(product);
		}
		
	}
}
