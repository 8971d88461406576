/*
 * Fetches the members of one leaderboard with a GET whose path is "/leaderboards" followed by the
 * caller's relative path. On success it replaces that leaderboard's member list with one
 * LeaderboardMember per "data" entry. Only the Leaderboard object passed in is updated.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionLeaderboardMemberListGet extends LorbetoAction<ActionLeaderboardMemberListGet.ILorbeto> {
    public interface ILorbeto {
        public void onActionLeaderboardMemberListGet(ActionLeaderboardMemberListGet sender);
    }
    
    private final static String TAG = ActionLeaderboardMemberListGet.class.getName();
    
    private final static String URL          = "/leaderboards";
    private final static String DATA         = "data";
    private final static String MEMBER       = "member";
    private final static String RANK         = "rank";
    private final static String SCORE        = "score";

    private Leaderboard _leaderboard;
    

    public ActionLeaderboardMemberListGet(LorbetoApp app, Leaderboard leaderboard, String relativeUrl) {
        // No separator is added, so a relativeUrl of "/abc/members" gives
        // "/leaderboards/abc/members".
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

        // A failed response, or one without the list, leaves the members as they were.
        if(this.getStatusCode() == StatusCodes.SUCCESS && response.getBody().containsKey(DATA))
        {
            // Members are gathered in a separate list first, so an entry that throws during the
            // loop leaves the old members untouched.
            ArrayList<LeaderboardMember> members = new ArrayList<LeaderboardMember>();
            ArrayList<HashMap<String, Object>> memberlist = (ArrayList<HashMap<String, Object>>)response.getBody().get(DATA);
        
            // Entries keep the server's order, so position i in the new members matches position i
            // in "data".
            for(int i=0; i<memberlist.size(); i++)
            {
                HashMap<String, Object> member = memberlist.get(i);
            
                // The arguments are member, rank, score, in that order.
                LeaderboardMember lMember = new LeaderboardMember(app(),
                                            (String)member.get(MEMBER),
                                            (Integer)member.get(RANK),
                                            (Integer)member.get(SCORE));
            
                members.add(lMember);
            }
            // Replaced in place, so code already holding getMembers() sees the new members.
            _leaderboard.getMembers().clear();
            _leaderboard.getMembers().addAll(members);
        }
        
        // Also reached on failure, with the old members still in place.
        if(this.hasTarget())
        {
            this.getTarget().onActionLeaderboardMemberListGet(this);
        }
	}
}
