/*
 * A name-to-achievement map for the user that also builds the actions for fetching achievements
 * and setting their progress.
 */
package com.lorbeto;

import java.util.HashMap;

public final class UserAchievementMap extends HashMap<String, UserAchievement> {
	private LorbetoApp _app;
	
	public UserAchievementMap(LorbetoApp app) {
		_app = app;
	}
	
	public ActionAchievementGetUser get() {
		return new ActionAchievementGetUser(_app);
	}
	
	public ActionAchievementSetUser set(String achievementName, Double achievementProgress) {
		return new ActionAchievementSetUser(_app, achievementName, achievementProgress);
	}
	
	/**
	 * Scans the values of the current user's achievement map (through _app.getUser()) rather than
	 * this instance, and returns the first whose name equals the argument, or null if none does.
	 */
	public UserAchievement findAchievement(String achievementName)
	{
		for (UserAchievement a : _app.getUser().achievements().values()) {
			if (a.getName().equals(achievementName)) {
				return a;
			}
		}
		return null;
	}
}
