/*
 * Reads user datastore entries with a GET, either a single entry by type and name or every entry
 * of a type. It caches each converted object in the user's datastore by id. The response may carry
 * a list or a single object, and both shapes are handled. The cache is added to or overwritten but
 * never cleared, and the listener is called after every response.
 */
package com.lorbeto;

import java.util.List;
import java.util.Map;

public final class ActionDatastoreGet extends com.lorbeto.LorbetoAction<ActionDatastoreGet.ILorbeto> {
	private static final String TAG = ActionDatastoreGet.class.getName();
	private static final String URL = "/user/data/";

	// #region Override Methods
	public ActionDatastoreGet(com.lorbeto.LorbetoApp app, String dsType, String name) {
		super(app, LorbetoHttpRequest.GET, URL + dsType + "/" + name);
	}

	/**
	 * The type-only form asks for the whole type, for example "/user/data/save".
	 */
	public ActionDatastoreGet(com.lorbeto.LorbetoApp app, String dsType) {
		super(app, LorbetoHttpRequest.GET, URL + dsType);
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);
		if (this.getStatusCode() == com.lorbeto.StatusCodes.SUCCESS) {
			// The list key is checked first, so a body holding both keys is read only as a list.
			if (response.getBody().containsKey("objects")) {
				List<Map<String, Object>> objects = (List<Map<String, Object>>) response.getBody().get("objects");
				for (Map<String, Object> object : objects) {
					DatastoreObject dsObj = DatastoreObject.convert(object);
					if (dsObj != null) {
						// An object whose id is already cached replaces the old copy, and items
						// for which convert returns null are skipped.
						app().getUser().datastore().put(dsObj.getId(), dsObj);
					}
				}
			} else if (response.getBody().containsKey("object")) {
				Map<String, Object> object = (Map<String, Object>) response.getBody().get("object");
				DatastoreObject dsObj = DatastoreObject.convert(object);
				if (dsObj != null) {
					app().getUser().datastore().put(dsObj.getId(), dsObj);
				}
			}

		}

		if (hasTarget()) {
			getTarget().onActionDatastoreCreate(this);
		}
	}

	// #endregion

	// #region ILorbeto

	public interface ILorbeto {
		public void onActionDatastoreCreate(ActionDatastoreGet action);
	}

	// #endregion

}
