/*
 * Fetches the list of leaderboards with a GET and rebuilds the app's leaderboard map from the
 * "data" array. Each entry becomes a Leaderboard keyed by its id, with missing fields defaulted
 * and reported through LogStatus. The map is replaced only on a successful reply that has "data",
 * and the target is notified in every case.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionLeaderboardGet extends LorbetoAction<ActionLeaderboardGet.ILorbeto> {

    private static final String TAG = ActionLeaderboardGet.class.getName();
    private static final String URL = "/leaderboards";

    private static final String DATA        = "data";
    private static final String NAME        = "name";
    private static final String ID          = "_id";
    private static final String DESCRIPTION = "description";
    private static final String REVERSE     = "reverse";
    private static final String CREATED_AT  = "created_at";
    private static final String UPDATED_AT  = "updated_at";

    public ActionLeaderboardGet(LorbetoApp app) {
        super(app, LorbetoHttpRequest.GET, URL);
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        if (getStatusCode() == StatusCodes.SUCCESS && response.getBody().containsKey(DATA)) {

            // Cleared before the loop, so leaderboards absent from this reply are dropped rather
            // than kept.
            app().getLeaderboards().clear();

            ArrayList<HashMap<String, Object>> leaderboardList = (ArrayList<HashMap<String, Object>>)response.getBody().get(DATA);

            for (int i = 0; i < leaderboardList.size(); i++) {
                HashMap<String, Object> leaderboardMap = leaderboardList.get(i);

                // Each field follows one pattern: the value is cast from the entry map when its
                // key exists. Otherwise a default remains and INVALID_KEY is logged, without
                // skipping the entry.
                String name = "";
                if (leaderboardMap.containsKey(NAME)) {
                    name = (String) leaderboardMap.get(NAME);
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, "name: key not found");
                }

                // The id is also the map key. Entries sharing an id, including the empty default,
                // overwrite one another, and the last one in list order wins.
                String id = "";
                if (leaderboardMap.containsKey(ID)) {
                    id = (String) leaderboardMap.get(ID);
                } else {
                    LogStatus( StatusCodes.INVALID_KEY, "_id: key not found" );
                }

                String description = "";
                if (leaderboardMap.containsKey(DESCRIPTION)) {
                    description = (String)leaderboardMap.get(DESCRIPTION);
                } else {
                    LogStatus( StatusCodes.INVALID_KEY, "description: key not found" );
                }

                // A missing reverse key leaves false.
                Boolean reverse = false;
                if (leaderboardMap.containsKey(REVERSE)) {
                    reverse = (Boolean) leaderboardMap.get(REVERSE);
                } else {
                    LogStatus( StatusCodes.INVALID_KEY, "reverse: key not found" );
                }

                // Timestamps are read as Integer values and stay 0 when their key is missing.
                int createdAt = 0;
                if (leaderboardMap.containsKey(CREATED_AT)) {
                    createdAt = (Integer) leaderboardMap.get(CREATED_AT);
                } else {
                    LogStatus( StatusCodes.INVALID_KEY, "created_at: key not found" );
                }

                int updatedAt = 0;
                if (leaderboardMap.containsKey(UPDATED_AT)) {
                    updatedAt = (Integer) leaderboardMap.get(UPDATED_AT);
                } else {
                    LogStatus( StatusCodes.INVALID_KEY, "updated_at: key not found" );
                }

                Leaderboard leaderboard = new Leaderboard(app(), name, id, description, reverse, createdAt, updatedAt);
                app().getLeaderboards().put(id, leaderboard);
            }
        }

        // The callback is named onActionLeaderboardListGet and runs even when the status is not
        // SUCCESS.
        if (hasTarget()) {
            getTarget().onActionLeaderboardListGet(this);
        }
    }

    public interface ILorbeto {
        void onActionLeaderboardListGet(ActionLeaderboardGet action);
    }
}
