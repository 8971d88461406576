/*
 * Fetches one member's rank on a leaderboard with a GET and appends it to the given Leaderboard.
 * The constructor fixes the path, and onResponse builds a LeaderboardMember from the "data" object
 * only on success. The target callback then runs after every response, successful or not.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public class ActionLeaderboardUserRank extends LorbetoAction<ActionLeaderboardUserRank.ILorbeto>{

    private static final String			TAG					= ActionLeaderboardUserRank.class.getName();
    private static final String  		URL                 = "/leaderboards";
    private static final String	        DATA	   			= "data";
    private static final String	 	    MEMBER        		= "member";
    private static final String	 	    RANK        		= "rank";
    private static final String	 	    SCORE         		= "score";


    /**
     * Owned by the caller. Each successful response with a data object adds one member through
     * getMembers().add, and earlier members stay in place.
     */
    private Leaderboard _leaderboard;

    public ActionLeaderboardUserRank(LorbetoApp app, Leaderboard leaderboard, String relativeUrl){
        // relativeUrl is appended directly, so "/7" gives "/leaderboards/7"; any separator must
        // come with the argument.
        super(app, LorbetoHttpRequest.GET, URL + relativeUrl);
        _leaderboard = leaderboard;
    }

    protected void onRequest(LorbetoHttpRequest request){
        super.onRequest(request);
    }

    protected void onResponse(LorbetoHttpResponse response){
        super.onResponse(response);
        if(getStatusCode() == StatusCodes.SUCCESS) {
            if (response.getBody().containsKey(DATA)) {
                Map<String, Object> rankData = (HashMap<String, Object>) response.getBody().get(DATA);

                String member = "";
                if (rankData.containsKey(MEMBER)) {
                    member = (String) rankData.get(MEMBER);
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, MEMBER + ": key not found");
                }

                int score = 0;
                if (rankData.containsKey(SCORE)) {
                    // A key present with a null value is not an error and leaves the score at 0;
                    // only a missing key is reported as INVALID_KEY.
                    if(rankData.get(SCORE) != null) {
                        score = (Integer) rankData.get(SCORE);
                    }
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, SCORE + ": key not found");
                }

                int rank = 0;
                if (rankData.containsKey(RANK)) {
                    if(rankData.get(RANK) != null) {
                        rank = (Integer) rankData.get(RANK);
                    }
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, RANK + ": key not found");
                }

                // Missing fields fall back to "" and 0, so a member is still added even when all
                // three keys were absent.
                LeaderboardMember leaderboardMember = new LeaderboardMember(app(),
                        member,
                        rank,
                        score);
                _leaderboard.getMembers().add(leaderboardMember);
            }
        }
        if(hasTarget()) {
            getTarget().onActionUserRankOnLeaderboard(this);
        }
    }

    /**********************************************
     * 	LorbetoAction Class Callback Interface
     *********************************************/
    public interface ILorbeto
    {
        public void onActionUserRankOnLeaderboard    		(ActionLeaderboardUserRank action);
    }
}
