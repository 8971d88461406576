/*
 * Fetches the current user's achievement progress with a GET and rebuilds the user's achievements
 * map, keyed by achievement name. On a SUCCESS status with the progress list present, the map is
 * cleared and each entry is added back, with a default for every missing key and a log line for
 * each one. Timestamps are kept as the strings received, unlike the app-level achievement parser,
 * which turns seconds into dates. The listener is called after every response.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActionAchievementGetUser extends com.lorbeto.LorbetoAction<ActionAchievementGetUser.ILorbeto> {
	private static final String TAG = ActionAchievementGetUser.class.getName();
	private static final String URL = "/achievements/progress";
	private static final String DATA = "achievements_progress";

	private static final String CREATED_AT = "created_at";
	private static final String UPDATED_AT = "updated_at";
	/**
	 * The name key read here differs from the "name" key that ActionAchievementSetUser sends.
	 */
	private static final String NAME = "achievement_name";
	private static final String PROGRESS = "progress";

	// #region Override Methods

	public ActionAchievementGetUser(com.lorbeto.LorbetoApp app) {
		super(app, LorbetoHttpRequest.GET, URL);
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);
		if (this.getStatusCode() == com.lorbeto.StatusCodes.SUCCESS) {
			// Without the list key nothing is logged and the previous map is kept.
			if (response.getBody().containsKey(DATA)) {
				ArrayList<HashMap<String, Object>> userAchievementsList = (ArrayList<HashMap<String, Object>>) response.getBody().get(DATA);
				app().getUser().achievements().clear();
				for (int i = 0; i < userAchievementsList.size(); i++) {
					HashMap<String, Object> userAchievementMap = userAchievementsList.get(i);
					// Unlike the app list, a missing name does not skip the entry: it is stored
					// under the empty string, so several nameless entries overwrite one another.
					String name = "";
					if (userAchievementMap.containsKey(NAME)) {
						name = (String) userAchievementMap.get(NAME);
					} else {
						LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, NAME + ": key not found");
					}
					Double progress = 0.0;
					if (userAchievementMap.containsKey(PROGRESS)) {
						// Progress may decode as any Number: a whole value such as 100 is an
						// Integer.
						progress = ((Number) userAchievementMap.get(PROGRESS)).doubleValue();
					} else {
						LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, PROGRESS + ": key not found");
					}
					// Dates stay as strings here; no conversion is done.
					String createdAt = "";
					if (userAchievementMap.containsKey(CREATED_AT)) {
						createdAt = (String) userAchievementMap.get(CREATED_AT);
					} else {
						LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, CREATED_AT + ": key not found");
					}

					String updatedAt = "";
					if (userAchievementMap.containsKey(UPDATED_AT)) {
						updatedAt = (String) userAchievementMap.get(UPDATED_AT);
					} else {
						LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, UPDATED_AT + ": key not found");
					}
					UserAchievement userAchivement = new UserAchievement(
							createdAt, updatedAt, name, progress);
					// Keyed by name, so a later entry with the same name replaces the earlier one.
					app().getUser().achievements().put(name, userAchivement);
				}
			}
		}

		if (hasTarget()) {
			getTarget().onActionAchievementGetUser(this);
		}
	}

	// #endregion

	// #region ILorbeto

	public interface ILorbeto {
		public void onActionAchievementGetUser(ActionAchievementGetUser action);
	}

	// #endregion
}
