/*
 * Fetches the members of one leaderboard with a GET on "/leaderboards" followed by a
 * caller-supplied path. It replaces that Leaderboard's member list with the ranked entries from
 * the reply. A missing member id, rank or score defaults to "", 0 or 0, with INVALID_KEY logged.
 * The target is notified after every response.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionLeaderboardGetMembers extends LorbetoAction<ActionLeaderboardGetMembers.ILorbeto> {

    private static final String TAG = ActionLeaderboardGetMembers.class.getName();
    private static final String URL = "/leaderboards";

    private static final String DATA   = "data";
    private static final String MEMBER = "member";
    private static final String RANK   = "rank";
    private static final String SCORE  = "score";

    private Leaderboard _leaderboard;

    public ActionLeaderboardGetMembers(LorbetoApp app, Leaderboard leaderboard, String relativeUrl) {

        // The relative path is appended as given, so it needs its own leading separator; "/weekly"
        // gives "/leaderboards/weekly".
        super(app, LorbetoHttpRequest.GET, new StringBuilder(URL).append(relativeUrl).toString());

        _leaderboard = leaderboard;
    }

    @Override
    protected void onRequest(LorbetoHttpRequest request) {
        super.onRequest(request);
    }

    @Override
    protected void onResponse(LorbetoHttpResponse response) {
        super.onResponse(response);

        if (getStatusCode() == StatusCodes.SUCCESS) {
            if (response.getBody().containsKey(DATA)) {
                // Members are collected in a separate list first. The leaderboard's list is
                // cleared and refilled only after the whole array has been read, keeping the
                // reply's order.
                ArrayList<LeaderboardMember> members = new ArrayList<LeaderboardMember>();

                ArrayList<HashMap<String, Object>> memberlist = (ArrayList<HashMap<String, Object>>) response.getBody().get(DATA);

                for (int i = 0; i < memberlist.size(); i++) {
                    HashMap<String, Object> member = memberlist.get(i);
                    String memberId = "";
                    if (member.containsKey(MEMBER)) {
                        memberId = (String) member.get(MEMBER);
                    } else {
                        LogStatus(StatusCodes.INVALID_KEY, "member: key not found");
                    }

                    int rank = 0;
                    if (member.containsKey(RANK)) {
                        rank = (Integer) member.get(RANK);
                    } else {
                        LogStatus(StatusCodes.INVALID_KEY, "rank: key not found");
                    }

                    int score = 0;
                    if (member.containsKey(SCORE)) {
                        score = (Integer) member.get(SCORE);
                    } else {
                        LogStatus(StatusCodes.INVALID_KEY, "score: key not found");
                    }

                    LeaderboardMember lMember = new LeaderboardMember(app(), memberId, rank, score);
                    members.add(lMember);
                }
                _leaderboard.getMembers().clear();
                _leaderboard.getMembers().addAll(members);
            } else {
                LogStatus(StatusCodes.INVALID_KEY, "data: key not found");
            }
        }

        if (hasTarget()) {
            getTarget().onActionLeaderboardMemberListGet(this);
        }

    }

    public interface ILorbeto {
        void onActionLeaderboardMemberListGet(ActionLeaderboardGetMembers action);
    }
}
