/*
 * Deletes a user datastore entry by sending DELETE to a path built from the type and the name. It
 * adds no body fields and does not parse the response. The local datastore cache is not touched.
 * The listener method has the same name as the create action's but takes this type, and it is
 * called after every response.
 */
package com.lorbeto;

public final class ActionDatastoreDelete extends com.lorbeto.LorbetoAction<ActionDatastoreDelete.ILorbeto> {
	private static final String TAG = ActionDatastoreDelete.class.getName();
	private static final String URL = "/user/data/";

	// #region Override Methods
	public ActionDatastoreDelete(com.lorbeto.LorbetoApp app, String dsType, String name) {
		super(app, LorbetoHttpRequest.DELETE, URL + dsType + "/" + name);
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);
		if (hasTarget()) {
			getTarget().onActionDatastoreCreate(this);
		}
	}

	// #endregion

	// #region ILorbeto

	public interface ILorbeto {
		public void onActionDatastoreCreate(ActionDatastoreDelete action);
	}

	// #endregion

}
