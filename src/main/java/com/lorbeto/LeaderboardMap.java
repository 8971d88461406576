/*
 * A name-keyed map of leaderboards that also hands out a new get action bound to the shared app.
 */
package com.lorbeto;

import java.util.HashMap;

public class LeaderboardMap extends HashMap<String, Leaderboard> {

    private LorbetoApp _app;
    
    LeaderboardMap(LorbetoApp app) { 
        _app = app;
    }
    
    public ActionLeaderboardGet get() {
        return new ActionLeaderboardGet(_app);
    }
    
}
