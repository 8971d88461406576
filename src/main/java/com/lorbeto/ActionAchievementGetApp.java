/*
 * Fetches the app's achievement definitions with a GET and rebuilds the app's achievement map from
 * the response. onResponse reads the status set by the base handler. Only on SUCCESS, and only if
 * the list key is present, it clears the map and re-adds each entry keyed by its id. Entries
 * without a name are skipped, and other missing keys are logged and replaced by defaults. The
 * listener, if set, is told after every response, whether or not parsing happened.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class ActionAchievementGetApp extends com.lorbeto.LorbetoAction<ActionAchievementGetApp.ILorbeto> {
	private static final String TAG = ActionAchievementGetApp.class.getName();
	private static final String URL = "/achievements";
	private static final String DATA = "achievements";

	private static final String ID = "_id";
	private static final String APP_ID = "app_id";
	private static final String CREATED_AT = "created_at";
	private static final String UPDATED_AT = "updated_at";
	private static final String DESCRIPTION = "description";
	private static final String HIDDEN = "hidden";
	private static final String NAME = "name";
	private static final String TITLE = "title";

	// #region Override Methods

	public ActionAchievementGetApp(com.lorbeto.LorbetoApp app) {
		super(app, LorbetoHttpRequest.GET, URL);
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);

		// The status comes from super.onResponse above, so this check has to stay after that call;
		// on any other status the cached achievements are left as they were.
		if (this.getStatusCode() == com.lorbeto.StatusCodes.SUCCESS) {
			if (response.getBody().containsKey(DATA)) {
				ArrayList<HashMap<String, Object>> achievementList = (ArrayList<HashMap<String, Object>>) response.getBody().get(DATA);
				// Clearing happens only once the list is known to exist, so a response without it
				// keeps the previous map, while an entry the server no longer returns vanishes
				// because the map is rebuilt from scratch.
				app().getAchievements().clear();
				for (int i = 0; i < achievementList.size(); i++) {
					HashMap<String, Object> achievementMap = achievementList.get(i);
					// Name is the only required key: without it the entry is logged and skipped,
					// while every other key falls back to a default value.
					if (achievementMap.containsKey(NAME)) {
						String name = (String) achievementMap.get(NAME);
						String title = "";
						if (achievementMap.containsKey(TITLE)) {
							title = (String) achievementMap.get(TITLE);
						} else {
							LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, TITLE + ": key not found");
						}
						String description = "";
						if (achievementMap.containsKey(DESCRIPTION)) {
							description = (String) achievementMap.get(DESCRIPTION);
						} else {
							LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, DESCRIPTION + ": key not found");
						}
						// A missing id stays the empty string, and since entries are keyed by id,
						// several id-less entries overwrite one another under that single key.
						String id = "";
						if (achievementMap.containsKey(ID)) {
							id = (String) achievementMap.get(ID);
						} else {
							LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, ID + ": key not found");
						}

						String app_id = "";
						if (achievementMap.containsKey(APP_ID)) {
							app_id = (String) achievementMap.get(APP_ID);
						} else {
							LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, APP_ID + ": key not found");
						}
						Boolean hidden = false;
						if (achievementMap.containsKey(HIDDEN)) {
							hidden = (Boolean) achievementMap.get(HIDDEN);
						} else {
							LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, HIDDEN + ": key not found");
						}
						// timestamps arrive in seconds
						Integer seconds = 0;
						// Falls back to the time of parsing, not the epoch, when the key is
						// absent.
						Date createdAt = new Date();
						if (achievementMap.containsKey(CREATED_AT)) {
							seconds = (Integer) achievementMap.get(CREATED_AT);
							// Widening to long before multiplying avoids int overflow: 1500000000
							// seconds times 1000 is far above Integer.MAX_VALUE, but as a long it
							// gives 1500000000000 ms.
							createdAt = new Date((long) seconds * 1000);
						} else {
							LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, CREATED_AT + ": key not found");
						}
						Date updatedAt = new Date();
						if (achievementMap.containsKey(UPDATED_AT)) {
							seconds = (Integer) achievementMap.get(UPDATED_AT);
							updatedAt = new Date((long) seconds * 1000);
						} else {
							LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, UPDATED_AT + ": key not found");
						}

						AppAchievement appAchivement = new AppAchievement(
								id, app_id, createdAt, updatedAt, description,
								hidden, name, title);
						// put replaces any earlier entry with the same id, so for duplicate ids
						// the last one in the list wins.
						app().getAchievements().put(id, appAchivement);
					} else {
						LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, NAME + ": key not found");
					}
				}
			} else {
				LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, DATA + ": key not found");
			}
		}

		// Runs for every outcome, including failure statuses and missing keys, so the listener
		// sees failures too and can read getStatusCode.
		if (hasTarget()) {
			getTarget().onActionAppAchievmentListGet(this);
		}
	}

	// #endregion

	// #region ILorbeto

	public interface ILorbeto {
		/**
		 * Receives the finished action once the achievement map has been rebuilt or left
		 * unchanged.
		 */
		public void onActionAppAchievmentListGet(ActionAchievementGetApp action);
	}

	// #endregion

}
