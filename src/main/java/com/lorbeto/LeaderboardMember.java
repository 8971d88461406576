/*
 * Holds one leaderboard entry (member id, rank and score) and matches it against the current
 * user's friend lists by comparing the member id with each friend's name or username. The four
 * lookups scan a list in order and stop at the first match. The is-methods report whether a match
 * exists, and the get-methods return it or null.
 */
package com.lorbeto;

import java.util.ArrayList;

public class LeaderboardMember {

    private String _memberId;
    private int _rank;
    private int _score;

    private LorbetoApp _app;

    /**
     * Leaves the app and id null and the rank and score at zero. The friend lookups reach the user
     * through the app.
     */
    public LeaderboardMember() {

    }

    LeaderboardMember(LorbetoApp app, String memberId, int rank, int score) {
        _app = app;
        _memberId = memberId;
        _rank = rank;
        _score = score;
    }

    public String getMemberId() {
        return _memberId;
    }

    public int getRank() {
        return _rank;
    }

    public int getScore() {
        return _score;
    }

    // Null-safe string equality
    private static boolean sameId(String a, String b) {
        // Two nulls count as equal, so a member with no id matches a friend whose name is null.
        return a == null ? b == null : a.equals(b);
    }

    public Boolean isFriend() {
        ArrayList<Friend> friends = _app.getUser().getFriends().invitedFriends;

        for (Friend friend : friends) {
            if (sameId(friend.getName(), this._memberId)) {
                return true;
            }
        }
        return false;
    }

    public Friend getFriend() {
        ArrayList<Friend> friends = _app.getUser().getFriends().invitedFriends;

        for (Friend friend : friends) {
            if (sameId(friend.getName(), this._memberId)) {
                return friend;
            }
        }
        return null;
    }

    public Boolean isFriendFacebook() {
        ArrayList<FriendFacebook> friends = _app.getUser().getFacebookFriends().getFriends();

        for (FriendFacebook friend : friends) {
            if (sameId(friend.getUsername(), this._memberId)) {
                return true;
            }
        }
        return false;
    }

    public FriendFacebook getFriendFacebook() {
        ArrayList<FriendFacebook> friends = _app.getUser().getFacebookFriends().getFriends();

        for (FriendFacebook friend : friends) {
            if (sameId(friend.getUsername(), this._memberId)) {
                return friend;
            }
        }
        return null;
    }


}
