/*
 * Builds leaderboard query actions. Each action method makes a relative URL from a leaderboard
 * name plus fixed path segments, then passes it, the shared app and this object to a new action
 * object that it returns. Overloads with no name argument reuse the stored name. Overloads that
 * take a name overwrite the stored name first, so the most recent named call sets the default for
 * later calls on the same instance.
 */
package com.lorbeto;

import java.util.ArrayList;

public class Leaderboard {
    
    private LorbetoApp _app;
    private String _name;
    private String _id;
    private String _description;
    private Boolean _reverse;
    private int _createdAt;
    private int _updatedAt;
    
    /**
     * Created empty for every instance and never reassigned here. getMembers hands out this same
     * list, so callers that add to it change this leaderboard's contents.
     */
    private ArrayList<LeaderboardMember> _leaderboardMembers = new ArrayList<LeaderboardMember>();
    
    /**
     * Leaves the name null. Call a named action overload before any overload that relies on the
     * stored name.
     */
    public Leaderboard(LorbetoApp app) {
        _app = app;
    }
    
    public Leaderboard(LorbetoApp app, String name) {
        _app = app;
        _name = name;
    }
    
    
    public Leaderboard(LorbetoApp app, String name, String id, String description, Boolean reverse, int createdAt, int updatedAt) {
        _app = app;
        _name = name;
        _id = id;
        _description = description;
        _reverse = reverse;
        _createdAt = createdAt;
        _updatedAt = updatedAt;
    }
    
    public String getName() {
        return _name;
    }
    
    public String getId() {
        return _id;
    }
    
    public String getDescription() {
        return _description;
    }
    
    public Boolean getReverseMark() {
        return _reverse;
    }
    
    public int getCreatedAt() {
        return _createdAt;
    }
    
    public int getUpdatedAt() {
        return _updatedAt;
    }
    
    public ArrayList<LeaderboardMember> getMembers() {
        return _leaderboardMembers;
    }
    
    // Action methods
    
    
    // Get the members of the given leaderboard in the given rank range
    public ActionLeaderboardGetMembers getMembsGivenRange(int startRank, int endRank) {
        // Delegates with the stored name, so the URL uses whatever name the constructor or the
        // last named call set.
        return getMembsGivenRange(_name, startRank, endRank);
    }
    
    public ActionLeaderboardGetMembers getMembsGivenRange(String leaderboard, int startRank, int endRank) {
        // Storing the name here is what lets the no-name overloads reuse this leaderboard later.
        this._name = leaderboard;
        // Example: weekly with ranks 1 and 10 gives /weekly/1/10. The ranks are sent as given,
        // with no ordering check.
        String url = "/" + leaderboard + "/" + Integer.toString(startRank) + "/" + Integer.toString(endRank);
        return new ActionLeaderboardGetMembers(_app, this, url);
    }
    
    // Get the given number of members around the current user in the given leaderboard
    public ActionLeaderboardGetMembers getMembsCenteredOnUser(int range) {
        return getMembsCenteredOnUser(_name, range);
    }
    
    public ActionLeaderboardGetMembers getMembsCenteredOnUser(String leaderboard, int range) {
        this._name = leaderboard;
        // Example: weekly with range 5 gives /weekly/5/centered, with the range placed before the
        // centered segment.
        String url = "/" + leaderboard + "/" + Integer.toString(range) + "/" + "centered";
        return new ActionLeaderboardGetMembers(_app, this, url);
    }
    
    // Get the friends of the current user in the given leaderboard
    public ActionLeaderboardGetMembers getFriends() {
        return getFriends(_name);
    }
    
    public ActionLeaderboardGetMembers getFriends(String leaderboard) {
        this._name = leaderboard;
        // Example: weekly gives /weekly/friends, with no count or rank segment.
        String url = "/" + leaderboard + "/" + "friends";
        return new ActionLeaderboardGetMembers(_app, this, url);
    }
    
    // Get the given number of invited friends around the current user in the given leaderboard
    public ActionLeaderboardGetMembers getFriendsCenteredOnUser(String leaderboard, int range) {
        this._name = leaderboard;
        // Example: weekly with range 5 gives /weekly/5/centered/invited_friends. String
        // concatenation of the int gives the same text as Integer.toString.
        String url = "/" + leaderboard + "/" + range + "/" + "centered" + "/" + "invited_friends";
        return new ActionLeaderboardGetMembers(_app, this, url);
    }
    
    public ActionLeaderboardGetMembers getFriendsCenteredOnUser(int range) {
        return getFriendsCenteredOnUser(_name, range);
    }
    
    // Get the invited friends in the given leaderboard within the given rank range
    public ActionLeaderboardGetMembers getFriendsGivenRange(String leaderboard, int startRank, int endRank) {
        this._name = leaderboard;
        // Unlike the centered form, the invited_friends segment comes before the ranks: weekly, 1
        // and 10 give /weekly/invited_friends/1/10.
        String url = "/" + leaderboard + "/" + "invited_friends" + "/" + startRank + "/" + endRank;
        return new ActionLeaderboardGetMembers(_app, this, url);
    }
    
    public ActionLeaderboardGetMembers getFriendsGivenRange(int startRank, int endRank) {
        return getFriendsGivenRange(_name, startRank, endRank);
    }
    
    // Get the members of the given leaderboard who are also facebook friends with the currently active user *** FB only ***
    public ActionLeaderboardGetMembers getFBFriends(String leaderboard, String accessToken) {
        this._name = leaderboard;
        // The access token is appended as a query string after the path: weekly with token T gives
        // /weekly/facebook?access_token=T.
        String url = "/" + leaderboard + "/" + "facebook" + "?access_token=" + accessToken;
        return new ActionLeaderboardGetMembers(_app, this, url);
    }
    
    public ActionLeaderboardGetMembers getFBFriends(String accessToken) {
        return getFBFriends(_name, accessToken);
    }

    // Get the given number of facebook friends around the current user in the given leaderboard
    public ActionLeaderboardGetMembers getFBFriendsCenteredOnUser(String leaderboard, int range, String accessToken) {
        this._name = leaderboard;
        // Example: weekly, range 5 and token T give /weekly/5/centered/facebook?access_token=T.
        String url = "/" + leaderboard + "/" + range + "/" + "centered" + "/" + "facebook" + "?access_token=" + accessToken;
        return new ActionLeaderboardGetMembers(_app, this, url);
    }
    
    public ActionLeaderboardGetMembers getFBFriendsCenteredOnUser(int range, String accessToken) {
        return getFBFriendsCenteredOnUser(_name, range, accessToken);
    }
    
    // Get the facebook friends of the currently active user in the given leaderboard within the given rank range *** FB only ***
    public ActionLeaderboardGetMembers getFBFriendsGivenRange(String leaderboard, int startRank, int endRank, String accessToken) {
        this._name = leaderboard;
        // The ranks follow the facebook segment and the token query comes last: weekly, 1, 10 and
        // T give /weekly/facebook/1/10?access_token=T.
        String url = "/" + leaderboard + "/" + "facebook" + "/" + startRank + "/" + endRank + "?access_token=" + accessToken;
        return new ActionLeaderboardGetMembers(_app, this, url);
    }
    
    public ActionLeaderboardGetMembers getFBFriendsGivenRange(int startRank, int endRank, String accessToken) {
        return getFBFriendsGivenRange(_name, startRank, endRank, accessToken);
    }
    
    public ActionLeaderboardGetMembers getOpponents(String leaderboard) {
        this._name = leaderboard;
        // Example: weekly gives /weekly/opponents.
        String url = "/" + leaderboard + "/" + "opponents";
        return new ActionLeaderboardGetMembers(_app, this, url);
    }
    
    public ActionLeaderboardGetMembers getOpponents() {
        return getOpponents(_name);
    }
    
    public ActionLeaderboardUserRank getUserRank() {
        return getUserRank(_name);
    }
    
    public ActionLeaderboardUserRank getUserRank(String leaderboard) {
        this._name = leaderboard;
        // Example: weekly gives /weekly/rank. The result is a user-rank action, not a member-list
        // action.
        String url = "/" + leaderboard + "/" + "rank";
        return new ActionLeaderboardUserRank(_app, this, url);
    }
    
    public ActionLeaderboardSetScore setUserScore(int score) {
        return setUserScore(_name, score);
    }
    
    public ActionLeaderboardSetScore setUserScore(String leaderboard, int score) {
        this._name = leaderboard;
        // No URL is built here: the score and this leaderboard, with its newly stored name, go
        // straight to the set-score action.
        return new ActionLeaderboardSetScore(_app, this, score);
    }
    
}
