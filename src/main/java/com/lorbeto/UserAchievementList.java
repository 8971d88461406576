/*
 * Holds user achievements and builds get and set actions; findAchievement searches the app user's
 * achievements map, not this list, by exact name.
 */
package com.lorbeto;

import java.util.ArrayList;

public final class UserAchievementList extends ArrayList<UserAchievement> {

    private LorbetoApp _app;

    public UserAchievementList(LorbetoApp app) {
        _app = app;
    }

    public ActionUserAchievementListGet get() {
        return new ActionUserAchievementListGet(_app);
    }

    public ActionUserAchievementSet set(String name, Double progress) {
        return new ActionUserAchievementSet(_app, name, progress);
    }

    public UserAchievement findAchievement(String name) {
        // Returns the first item in the map's iteration order whose name equals the argument, or
        // null if none does; a null item name throws.
        for (UserAchievement item : _app.getUser().achievements().values()){
            if (item.getName().equals(name))
                return item;
        }
        return null;
    }
}
