/*
 * A list of leaderboards, created only inside the package, whose get() returns a new
 * leaderboard-list fetch action.
 */
package com.lorbeto;

import java.util.ArrayList;

public class LeaderboardList extends ArrayList<Leaderboard> {
    private LorbetoApp _app;
    
    LeaderboardList(LorbetoApp app) {
        _app = app;
    }

    public ActionAppLeaderboardListGet get() {
    	return new ActionAppLeaderboardListGet(_app);
    }
}
