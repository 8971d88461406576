/*
 * Fetches the user's achievement progress with a GET. On a successful reply that holds the
 * progress list, it rebuilds the user's cached achievement map from that list, then calls back the
 * target. The target is notified after any reply, whether or not the cache changed.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActionUserAchievementListGet extends LorbetoAction<ActionUserAchievementListGet.ILorbeto> {

    private final static String TAG = ActionUserAchievementListGet.class.getName();

    private static final String URL = "/achievements/progress";

    private static final String  DATA = "achievements_progress";

    private static final String CREATED_AT = "created_at";
    private static final String UPDATED_AT = "updated_at";

    private static final String NAME = "achievement_name";
    private static final String PROGRESS = "progress";

    public interface ILorbeto {

        public void onActionUserAchievmentListGet(ActionUserAchievementListGet action);

    }

    public ActionUserAchievementListGet(LorbetoApp app) {
        super(app, LorbetoHttpRequest.GET, URL);
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        Lorbeto.LOGI(TAG, response.getBody().toString());

        // A failed response, or one without the list, leaves the cache as it was.
        if (getStatusCode() == StatusCodes.SUCCESS && response.getBody().containsKey(DATA)) {
            ArrayList<HashMap<String, Object>> userAchievementsList =
                    (ArrayList<HashMap<String, Object>>) response.getBody().get(DATA);

            // Clearing first makes the cache mirror the server list exactly, so an achievement
            // absent from the reply is dropped, and an empty list leaves the cache empty.
            app().getUser().achievements().clear();

            for (int i = 0; i < userAchievementsList.size(); i++) {
                HashMap<String, Object> userAchievementMap = userAchievementsList.get(i);

                String name = (String)userAchievementMap.get(NAME);
                // Progress may arrive as any Number: a whole value such as 100 decodes as an
                // Integer.
                Number progress = (Number)userAchievementMap.get(PROGRESS);

                String createdAt = (String)userAchievementMap.get(CREATED_AT);
                String updatedAt = (String)userAchievementMap.get(UPDATED_AT);

                // A missing progress stays null rather than becoming 0.0.
                UserAchievement userAchievement = new UserAchievement(createdAt, updatedAt, name,
                        progress == null ? null : progress.doubleValue());

                // Entries are keyed by achievement name, so when two entries share a name the
                // later one in the list wins.
                app().getUser().achievements().put(name, userAchievement);
            }
        }

        // This also runs when the status check failed, so the target must check getStatusCode
        // itself to tell a refreshed cache from an unchanged one.
        if (hasTarget()) {
            getTarget().onActionUserAchievmentListGet(this);
        }
    }
}
