/*
 * Replaces a user datastore entry by PUTting the data map to a path built from the type and the
 * name. On SUCCESS the returned object is converted and written into the user's datastore cache
 * under its id, overwriting any earlier copy with that id. The listener is called after every
 * response.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class ActionDatastoreUpdate extends com.lorbeto.LorbetoAction<ActionDatastoreUpdate.ILorbeto> {
	private static final String TAG = ActionDatastoreUpdate.class.getName();
	private static final String URL = "/user/data/";

	// #region Properties

	private Map<String, Object> _data = null;

	// #endregion

	// #region Override Methods

	public ActionDatastoreUpdate(com.lorbeto.LorbetoApp app, String dsType, String name, Map<String, Object> data) {
		super(app, LorbetoHttpRequest.PUT, URL + dsType + "/" + name);
		// A null map becomes an empty one, so the request still sends a data entry.
		_data = (data != null) ? data : new HashMap<String, Object>();
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
		request.getBody().put("data", _data);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);
		if (this.getStatusCode() == com.lorbeto.StatusCodes.SUCCESS) {
			// Read without checking for the key: a null from get goes to convert, and only a
			// non-null result is stored.
			Map<String, Object> object = (Map<String, Object>) response.getBody().get("object");
			DatastoreObject dsObj = DatastoreObject.convert(object);
			if (dsObj != null) {
				app().getUser().datastore().put(dsObj.getId(), dsObj);
			}
		}

		if (hasTarget()) {
			getTarget().onActionDatastoreCreate(this);
		}
	}

	// #endregion

	// #region ILorbeto

	public interface ILorbeto {
		public void onActionDatastoreCreate(ActionDatastoreUpdate action);
	}

	// #endregion

}
