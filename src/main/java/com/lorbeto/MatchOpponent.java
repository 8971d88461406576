/*
 * Holds one match as seen from the opponent's side: the constructor copies eighteen values into
 * private fields, and the getters return them unchanged. There are no setters and no validation,
 * so whatever the creator passes, including nulls, is what callers read back.
 */
package com.lorbeto;

public class MatchOpponent {
    private String _matchId;
    private String _opponentUsername;
    private String _opponentId;
    private String _opponentFBId;
    private String _opponentAvatarId;
    private String _turn;
    /**
     * Boolean wrappers, so each flag may be null as well as true or false; a caller that unboxes
     * one, as in if (getClosed()), throws on null.
     */
    private Boolean _closed;
    private Boolean _resigned;
    private Boolean _rejected;
    /**
     * Timestamps are kept as the raw strings given; nothing here parses, orders or checks them.
     */
    private String _createdUTC;
    private String _updatedUTC;
    /**
     * Primitive int, unlike the flags, so it can never be null and reads 0 only if 0 was passed.
     */
    private int _moveNum;
    private Boolean _newMessage;
    private Boolean _nudged;
    private Boolean _completed;
    private Boolean _randomMatch;
    private Boolean _accepted;
    private String _appVersion;

    /**
     * Package-private, so only code in com.lorbeto can create instances. Many neighbouring
     * parameters share the String or Boolean type, so swapped arguments still compile.
     */
    MatchOpponent(String matchId, String opponentUsername, String opponentId, String opponentFBId,
                  String opponentAvatarId, String turn, Boolean closed, Boolean resigned, Boolean rejected,
                  String createdUTC, String updatedUTC, int moveNum,  Boolean newMessage, Boolean nudged,
                  Boolean completed, Boolean randomMatch, Boolean accepted, String appVersion) {
        _matchId = matchId;
        _opponentUsername = opponentUsername;
        _opponentId = opponentId;
        _opponentFBId = opponentFBId;
        _opponentAvatarId = opponentAvatarId;
        _turn = turn;
        _closed = closed;
        _resigned = resigned;
        _rejected = rejected;
        _createdUTC = createdUTC;
        _updatedUTC = updatedUTC;
        _moveNum = moveNum;
        _newMessage = newMessage;
        _nudged = nudged;
        _completed = completed;
        _randomMatch = randomMatch;
        _accepted = accepted;
        _appVersion = appVersion;
    }

    public String getMatchId() {
        return _matchId;
    }

    public String getOpponentUsername() {
        return _opponentUsername;
    }

    public String getOpponentId() {
        return _opponentId;
    }

    public String getOpponentFBId() {
        return _opponentFBId;
    }

    public String getOpponentAvatarId() {
        return _opponentAvatarId;
    }

    /**
     * Returned exactly as stored; being a String it must be compared with equals, not ==.
     */
    public String getTurn() {
        return _turn;
    }

    public Boolean getClosed() {
        return _closed;
    }

    public Boolean getResigned() {
        return _resigned;
    }

    public Boolean getRejected() {
        return _rejected;
    }

    public String getCreatedUTC() {
        return _createdUTC;
    }

    public String getUpdatedUTC() {
        return _updatedUTC;
    }

    public int getMoveNum() {
        return _moveNum;
    }

    public Boolean getNewMessage() {
        return _newMessage;
    }

    public Boolean getNudged() {
        return _nudged;
    }

    public Boolean getCompleted() {
        return _completed;
    }

    public Boolean getRandomMatch() {
        return _randomMatch;
    }
    /**
     * Like the other flags, may return null when the creator passed null.
     */
    public Boolean getAccepted() {
        return _accepted;
    }

    /**
     * Returned unchanged; this class neither compares nor parses the version string.
     */
    public String getAppVersion() {
        return _appVersion;
    }
}
