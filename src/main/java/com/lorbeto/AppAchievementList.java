/*
 * A list of achievements whose no-argument get() returns a new fetch action bound to the app, not
 * an element.
 */
package com.lorbeto;

import java.util.ArrayList;

final public class AppAchievementList extends ArrayList<AppAchievement> {
    private LorbetoApp _app;
    
    public AppAchievementList(LorbetoApp app) {
        _app = app;
    }

    public ActionAppAchievementListGet get() {
    	return new ActionAppAchievementListGet(_app); 
    }
}
