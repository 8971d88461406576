/*
 * Fetches the app's reward tables with a GET and hands three of them (signup, Facebook signup and
 * Facebook match) to the app's reward store in one setRewards call. Each table is read from the
 * nested rewards map inside its own try block. A missing or mistyped table therefore stays an
 * empty map while the others still load. The whole response body is logged before parsing, and the
 * listener is notified whatever the outcome.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public class ActionAppGetRewardMap extends
		com.lorbeto.LorbetoAction<ActionAppGetRewardMap.ILorbeto> {

	private static final String TAG = ActionAppGetRewardMap.class.getName();

	private static String URL = "/app/rewards";

	private static String REWARDS = "rewards";
	private static String SIGNUP = "signup";
	private static String FBSIGNUP = "facebook_signup";
	private static String FBMATCH = "facebook_match";


	public ActionAppGetRewardMap(com.lorbeto.LorbetoApp app) {
		super(app, LorbetoHttpRequest.GET, URL);
	}

	@Override
	protected void onRequest(com.lorbeto.LorbetoHttpRequest request) {
		super.onRequest(request);
	}

	@Override
	protected void onResponse(com.lorbeto.LorbetoHttpResponse response) {
		super.onResponse(response);
		// Logged before the status check, so failed responses are logged too.
		Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());
		if (this.getStatusCode() == com.lorbeto.StatusCodes.SUCCESS) {

			if (response.getBody().containsKey(REWARDS)) {
				Map<String, Object> rewards = (HashMap<String, Object>) response
						.getBody().get(REWARDS);

				// Starts empty so that a missing key or a failed cast still passes an empty map to
				// setRewards.
				HashMap<String, Integer> signup = new HashMap<String, Integer>();
				// A value that is not a HashMap throws ClassCastException, which is caught below.
				// The Integer value type is erased and not checked at runtime, so wrongly typed
				// values inside the map pass through unnoticed.
				try {
					if (rewards.containsKey(SIGNUP)) {
						signup = (HashMap<String, Integer>) rewards
								.get(SIGNUP);
					} else {
						LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, SIGNUP
								+ ": key not found");
					}
				} catch (Exception e) {
					Lorbeto.LOGI(TAG, e.getMessage());
				}

				HashMap<String, Integer> fbSignup = new HashMap<String, Integer>();
				try {
					if (rewards.containsKey(FBSIGNUP)) {
						fbSignup = (HashMap<String, Integer>) rewards
								.get(FBSIGNUP);
					} else {
						LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, FBSIGNUP
								+ ": key not found");
					}
				} catch (Exception e) {
					Lorbeto.LOGI(TAG, e.getMessage());
				}


				HashMap<String, Integer> fbMatch = new HashMap<String, Integer>();
				try {
					if (rewards.containsKey(FBMATCH)) {
						fbMatch = (HashMap<String, Integer>) rewards
								.get(FBMATCH);
					} else {
						LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, FBMATCH
								+ ": key not found");
					}
				} catch (Exception e) {
					Lorbeto.LOGI(TAG, e.getMessage());
				}


				// Reached only when the rewards key exists; otherwise the reward store is left
				// untouched.
				app().getRewards().setRewards(signup, fbSignup, fbMatch);
			} else {
				LogStatus(com.lorbeto.StatusCodes.INVALID_KEY, REWARDS
						+ ": key not found");
			}

		}

		if (hasTarget()) {
			getTarget().onActionAppGetRewardMap(this);
		}
	}

	// #region ILorbeto

	public interface ILorbeto {
		public void onActionAppGetRewardMap(ActionAppGetRewardMap action);
	}
	// #endregion
}
