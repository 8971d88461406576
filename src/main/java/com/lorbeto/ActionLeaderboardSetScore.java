/*
 * Submits a score to a named leaderboard with a PUT, sending the leaderboard's name and the score.
 * A successful reply carries one member object under "data". Its member id, rank and score are
 * added to that Leaderboard's member list, and the target is notified after every response.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public class ActionLeaderboardSetScore extends LorbetoAction<ActionLeaderboardSetScore.ILorbeto> {

    private static final String TAG = ActionLeaderboardSetScore.class.getName();
    private static final String URL = "/leaderboards/score";

    private static final String LEADERBOARD_NAME = "leaderboard_name";
    private static final String DATA = "data";
    private static final String MEMBER = "member";
    private static final String RANK = "rank";
    private static final String SCORE = "score";

    private Leaderboard _leaderboard;
    private int _score;

    public ActionLeaderboardSetScore(LorbetoApp app, Leaderboard leaderboard, int score) {
        super(app, LorbetoHttpRequest.PUT, URL);
        _leaderboard = leaderboard;
        _score = score;
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
        // The leaderboard is identified to the server by its name, not by its id.
        request.getBody().put(LEADERBOARD_NAME, _leaderboard.getName());
        request.getBody().put(SCORE, _score);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        if (getStatusCode() == StatusCodes.SUCCESS) {
            if (response.getBody().containsKey(DATA)) {
                // Here "data" is cast to a single member map, whereas the member-list reply is
                // read as an array.
                Map<String, Object> member = (HashMap<String,Object>)response.getBody().get(DATA);
                String memberId = "";
                if (member.containsKey(MEMBER)) {
                    memberId = (String)member.get(MEMBER);
                } else {
                    LogStatus( StatusCodes.INVALID_KEY, "member: key not found" );
                }

                // A score or rank key that is present with a null value keeps 0 without logging;
                // only a missing key is logged.
                int score = 0;
                if (member.containsKey(SCORE)) {
                    if (member.get(SCORE) != null) {
                        score = (Integer)member.get(SCORE);
                    }
                } else {
                    LogStatus( StatusCodes.INVALID_KEY, "score: key not found" );
                }

                int rank = 0;
                if (member.containsKey(RANK)) {
                    if (member.get(RANK) != null) {
                        rank = (Integer) member.get(RANK);
                    }
                } else {
                    LogStatus( StatusCodes.INVALID_KEY, "rank: key not found" );
                }

                // Added with add, with no clear and no search for an existing entry of the same
                // member beforehand.
                _leaderboard.getMembers().add(new LeaderboardMember(app(), memberId, rank, score));
            }
        }

        if (hasTarget()) {
            getTarget().onActionSetUserScore(this);
        }

    }

    public interface ILorbeto {
        void onActionSetUserScore(ActionLeaderboardSetScore action);
    }
}
