package com.lorbeto;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches the leaderboard list with a GET on the leaderboards path into app().getLeaderboards()
 * and notifies the target once every entry has been read.
 */
public class ActionLeaderboardListGet extends LorbetoAction<ActionLeaderboardListGet.ILorbeto> {
    private static final String TAG = ActionLeaderboardListGet.class.getName();
    private static final String URL = "/leaderboards";

    private static final String DATA = "data";
    private static final String NAME = "name";
    private static final String ID = "_id";
    private static final String DESCRIPTION = "description";
    private static final String REVERSE = "reverse";
    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";

    public interface ILorbeto {
        public void onActionLeaderboardListGet(ActionLeaderboardListGet action);
    }

    public ActionLeaderboardListGet(LorbetoApp app) {
        super(app, Request.Method.GET, URL);
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
    }

    @Override
    protected void onRequestError(LorbetoHttpRequest request, StatusCode statusCode) {
        super.onRequestError(request, statusCode);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        // A failed response, or one without the list, leaves the cached leaderboards as they were.
        if(getStatusCode() == StatusCodes.SUCCESS && response.getBody().containsKey(DATA)) {
            // Kept in the app's leaderboards by id, the way ActionLeaderboardGet keeps them.
            LeaderboardMap leaderboards = app().getLeaderboards();
            leaderboards.clear();
            // The body's data entry must be a list of maps.
            ArrayList<HashMap<String,Object>> leaderboardList = (ArrayList<HashMap<String,Object>>)response.getBody().get(DATA);
            for(int i=0;i<leaderboardList.size();i++) {
                HashMap<String,Object> leaderboardMap = leaderboardList.get(i);
                String name = (String)leaderboardMap.get(NAME);
                String id = (String)leaderboardMap.get(ID);
                String description = (String)leaderboardMap.get(DESCRIPTION);
                Boolean reverse = (Boolean)leaderboardMap.get(REVERSE);
                // created_at and updated_at must arrive as integers; a missing or non-integer value
                // throws out of this method before the target is called.
                int createdAt = (Integer)leaderboardMap.get(CREATED_AT);
                int updatedAt = (Integer)leaderboardMap.get(UPDATED_AT);

                Leaderboard leaderboard = new Leaderboard(app(), name, id, description, reverse, createdAt, updatedAt);
                leaderboards.put(id, leaderboard);
            }
        }

        // Reached only after every entry was read without an exception, or after a failure.
        if(hasTarget()) {
            getTarget().onActionLeaderboardListGet(this);
        }
    }

    @Override
    protected void onResponseError(LorbetoHttpReponse response, StatusCode statusCode) {
        super.onResponseError(response, statusCode);
    }
}
