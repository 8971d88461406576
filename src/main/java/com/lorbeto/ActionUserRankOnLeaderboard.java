package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one member's standing on a leaderboard. Here "data" is a single map, not a list.
 */
public class ActionUserRankOnLeaderboard extends LorbetoAction<ActionUserRankOnLeaderboard.ILorbeto> {
    public interface ILorbeto {
        public void onActionUserRankOnLeaderboard(ActionUserRankOnLeaderboard sender);
    }

    private final static String TAG = ActionUserRankOnLeaderboard.class
            .getName();

    private final static String URL = "/leaderboards";
    private final static String DATA = "data";
    private final static String MEMBER = "member";
    private final static String RANK = "rank";
    private final static String SCORE = "score";

    private Leaderboard _leaderboard;

    public ActionUserRankOnLeaderboard(LorbetoApp app,
            Leaderboard leaderboard, String relativeUrl) {
        // relativeUrl is appended directly to "/leaderboards", so it must supply its own leading
        // "/".
        super(app, LorbetoHttpRequest.GET, URL + relativeUrl);

        _leaderboard = leaderboard;
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        // A failed response, or one without the data map, leaves the members as they were.
        if (this.getStatusCode() == StatusCodes.SUCCESS && response.getBody().containsKey(DATA)) {
            Map<String, Object> member = (HashMap<String, Object>) response
                    .getBody().get(DATA);

            String memberId = (String) member.get(MEMBER);
            // score and rank are unboxed to int; a user without a score gets null for both, read
            // as 0.
            int score = member.get(SCORE) == null ? 0 : (Integer) member.get(SCORE);
            int rank = member.get(RANK) == null ? 0 : (Integer) member.get(RANK);

            LeaderboardMember lMember = new LeaderboardMember(app(),
                    memberId, rank, score);
            // Appended to the leaderboard's members, the way ActionLeaderboardUserRank keeps it.
            _leaderboard.getMembers().add(lMember);
        }

        if (this.hasTarget()) {
            this.getTarget().onActionUserRankOnLeaderboard(this);
        }
    }
}
