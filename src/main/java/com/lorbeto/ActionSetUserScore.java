/*
 * Sends a PUT to the leaderboard score endpoint and, when the reply arrives, reads the member id,
 * rank and score from the reply's data map into a LeaderboardMember before calling back the
 * registered target.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public class ActionSetUserScore extends LorbetoAction<ActionSetUserScore.ILorbeto> {

    private final static String TAG = ActionSetUserScore.class.getName();

    private static final String URL = "/leaderboards/score";

    private static final String DATA = "data";
    private static final String MEMBER = "member";
    private static final String RANK = "rank";
    private static final String SCORE = "score";

    private Leaderboard _leaderboard;

    public interface ILorbeto {

        public void onActionSetUserScore(ActionSetUserScore action);

    }

    public ActionSetUserScore(LorbetoApp app, Leaderboard leaderboard) {
        super(app, LorbetoHttpRequest.PUT, URL);
        _leaderboard = leaderboard;
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        // The body is read whatever the status code, so the reply must hold a data map with
        // member, score and rank; the casts need score and rank decoded as Integer, and a missing
        // map or field ends in an exception before the target hears back.
        Map<String, Object> member = (HashMap<String, Object>)response.getBody().get(DATA);

        String memberId = (String) member.get(MEMBER);
        int score = ((Integer)member.get(SCORE)).intValue();
        int rank = ((Integer)member.get(RANK)).intValue();

        LeaderboardMember leaderboardMember = new LeaderboardMember(app(), memberId, rank, score);


        if (hasTarget()) {
            getTarget().onActionSetUserScore(this);
        }
    }
}
