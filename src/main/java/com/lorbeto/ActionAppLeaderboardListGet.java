/*
 * The request carries nothing beyond the base class's fields, and all the work is in onResponse.
 * It uses the leaderboard cache owned by the app, so any other code holding that cache sees it
 * emptied and refilled in one pass.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches the app's leaderboards from the "data" list and builds one Leaderboard per entry in
 * app().getLeaderboards() before notifying the target.
 */
public class ActionAppLeaderboardListGet extends LorbetoAction<ActionAppLeaderboardListGet.ILorbeto> {
    public interface ILorbeto {
        public void onActionLeaderboardListGet(ActionAppLeaderboardListGet sender);
    }
    
    private final static String TAG = ActionAppLeaderboardListGet.class.getName();
    
    private final static String URL          = "/leaderboards";
    private final static String DATA         = "data";
    private final static String NAME         = "name";
    private final static String ID           = "_id";
    private final static String DESCRIPTION  = "description";
    private final static String REVERSE     = "reverse";
    private final static String CREATED_AT   = "created_at";
    private final static String UPDATED_AT   = "updated_at";
    

    public ActionAppLeaderboardListGet(LorbetoApp app) {
        super(app, LorbetoHttpRequest.GET, URL);
    }

    
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
	}

	@Override
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);

		// A failed response, or one without the list, leaves the cached leaderboards as they were.
		if (this.getStatusCode() == StatusCodes.SUCCESS && response.getBody().containsKey(DATA))
		{
			// Kept in the app's leaderboards by id, the way ActionLeaderboardGet keeps them.
			LeaderboardMap leaderboards = app().getLeaderboards();
			// The cache is cleared before the list is read. If a later cast or unboxing throws
			// partway, the cache is left empty or partly filled, not restored.
			leaderboards.clear();
			ArrayList<HashMap<String, Object>> leaderboardList = (ArrayList<HashMap<String, Object>>)response.getBody().get(DATA);
		
			for(int i=0; i<leaderboardList.size(); i++)
			{
			    HashMap<String, Object> leaderboardMap = leaderboardList.get(i);
		    
			    String name         = (String)leaderboardMap.get(NAME);
			    String id           = (String)leaderboardMap.get(ID);
			    String description  = (String)leaderboardMap.get(DESCRIPTION);
			    Boolean reverse     = (Boolean)leaderboardMap.get(REVERSE);
			    // Each entry must carry integer created_at and updated_at, because the casts unbox
			    // them. A missing or non-integer value throws here instead of defaulting to 0 as
			    // the achievement fetch does.
			    int createdAt       = (Integer)leaderboardMap.get(CREATED_AT);
			    int updatedAt       = (Integer)leaderboardMap.get(UPDATED_AT);
		    
			    Leaderboard leaderboard = new Leaderboard(app(), name, id, description, reverse, createdAt, updatedAt);
			    leaderboards.put(id, leaderboard);
			}
		}
		
		// The target is also called on failure, with the old cache intact, so it should check
		// getStatusCode() itself.
		if(this.hasTarget())
		{
		    this.getTarget().onActionLeaderboardListGet(this);
		}
	}
}
