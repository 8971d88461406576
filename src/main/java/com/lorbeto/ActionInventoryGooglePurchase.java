/*
 * Submits a store purchase receipt, made of the signed data and its signature, to the inventory
 * purchase endpoint. The base class then replaces the user's inventory from the reply before the
 * target is notified.
 */
package com.lorbeto;

public class ActionInventoryGooglePurchase extends ActionInventoryBase<ActionInventoryGooglePurchase.ILorbeto>{

	private static final String TAG = ActionInventoryGooglePurchase.class.getName();
	private static final String URL = "/inventory/iap/google/3";
	
	private static String SIGNED_DATA = "signed_data";
	private static String SIGNATURE = "signature";
	private String _signed_data;
	private String _signature;
	
	
	public ActionInventoryGooglePurchase(final LorbetoApp app, final String signedData ,final String signature) {
		super(app, 1, URL);

		_signature = signature;
		_signed_data = signedData;
					
	}
		
	
		
	@Override
	protected void onRequest(final LorbetoHttpRequest request) {
		super.onRequest(request);
	
		// Both values are sent under "signed_data" and "signature" exactly as given to the
		// constructor.
		request.getBody().put(SIGNED_DATA, _signed_data);
		request.getBody().put(SIGNATURE, _signature);
	}
	
	@Override
	protected void onResponse(final LorbetoHttpResponse response) {
	
		super.onResponse(response);
	
		if (hasTarget()) {
			getTarget().onActionInventoryGooglePurchase(this);
		}
	
	}


	public interface ILorbeto{
		void onActionInventoryGooglePurchase(ActionInventoryGooglePurchase action);
	}
	
	
}
