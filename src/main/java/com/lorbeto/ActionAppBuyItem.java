/*
 * Posts the caller's product-to-quantity map as the "items" field of a purchase request, then
 * calls the target, if one is set, after the base class has handled the response.
 */
package com.lorbeto;

import java.util.Map;

final public class ActionAppBuyItem extends ActionInventoryBase<ActionAppBuyItem.ILorbeto> {
    public interface ILorbeto {
        public void onActionAppBuyItem(ActionAppBuyItem sender);
    }
    
    private final static String TAG = ActionAppBuyItem.class.getName();
    
    private final static String URL = "/inventory/purchase";
    private final static String ITEMS = "items";
    
    private Map<String, Integer> _products;
    
    public ActionAppBuyItem(LorbetoApp app, Map<String, Integer> products) {
        super(app, LorbetoHttpRequest.POST, URL);
        _products = products;
    }
    
    
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
		
		// The map is read here, when the request is built, so changes made to the same map after
		// construction but before sending go into the body.
		request.getBody().put(ITEMS, _products);
	}

	@Override
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);
	    
	    if(this.hasTarget())
	    {
	        this.getTarget().onActionAppBuyItem(this);
	    }
	}
}
