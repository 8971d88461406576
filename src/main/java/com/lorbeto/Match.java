/*
 * Holds one match's state as received: the opponent's identifiers, the turn, status flags,
 * timestamps and a move list. The action methods never change this object. Each returns a new
 * action bound to the shared app and a match id, to fetch status, moves or chat, or to send a chat
 * message.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.Date;

public class Match {

	private LorbetoApp _app;

	private String _matchId;
	private String _opponentUsername;
	private String _opponentId;
	private String _opponentFBId;
	private String _opponentAvatarId;

	private String _turn;

	/**
	 * The status flags are boxed and stay null when the identifier-only constructor is used.
	 */
	private Boolean _closed;
	private Boolean _resigned;
	private Boolean _rejected;

	private Date _createdUTC;
	private Date _updatedUTC;

	private int _moveNum;
	private Boolean _newMessage;
	private Boolean _nudged;

	private Boolean _completed;
	private Boolean _randomMatch;

	private Boolean _accepted;
	private String _appVersion;

	/**
	 * Starts empty in both constructors and is returned by reference from getMoves().
	 */
	private ArrayList<MatchMove> _moves;

	// Constructor with the full match status
	Match(LorbetoApp app, String matchId, String opponentUsername,
			String opponentId, String opponentFBId, String opponentAvatarId,
			String turn, Boolean closed, Boolean resigned, Boolean rejected,
			Date createdUTC, Date updatedUTC, int moveNum, 
			Boolean newMessage, Boolean nudged, Boolean completed, 
			Boolean randomMatch, Boolean isAccepted, String appVersion) {

		_app = app;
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
		_accepted = isAccepted;
		_appVersion = appVersion;

		_moves = new ArrayList<MatchMove>();
	}
	
	// Constructor with only the match and opponent identifiers
	Match(LorbetoApp app, String matchId, String opponentUsername,
			String opponentId, String opponentFBId, String opponentAvatarId) {

		_app = app;
		_matchId = matchId;
		_opponentUsername = opponentUsername;
		_opponentId = opponentId;
		_opponentFBId = opponentFBId;
		_opponentAvatarId = opponentAvatarId;

		// Only the identifiers are set. The turn, flags, dates and appVersion stay null, and
		// moveNum stays 0.
		_moves = new ArrayList<MatchMove>();
	}

	// Actions for Match
	public ActionMatchGetStatus getStatus() {
		// Reads the field directly where the other actions call getMatchId. Both give the same
		// value.
		return new ActionMatchGetStatus(_app, this._matchId);
	}

	public ActionMatchGetMoves getMoves(int fromMoveNum) {
		// fromMoveNum goes to the action unchanged, and this object's move list is not touched.
		return new ActionMatchGetMoves(_app, this.getMatchId(), fromMoveNum);
	}

	public ActionMatchGetChatMessage getChatMessages() {
		return new ActionMatchGetChatMessage(_app, this.getMatchId());
	}

	public ActionMatchGetChatMessage getChatMessages(String matchId) {
		// Uses the given id rather than this match's id, so it can fetch the chat of a different
		// match.
		return new ActionMatchGetChatMessage(_app, matchId);
	}
	
	public ActionMatchChatMessage sendChatMessage(String message) {
		return new ActionMatchChatMessage(_app, this.getMatchId(), message);
	}
	
	public ActionMatchChatMessage sendChatMessage(String matchId, String message) {
		// Same as the one-argument form, but for any match id.
		return new ActionMatchChatMessage(_app, matchId, message);
	}
	
	// Getters for variables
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

	public Date getCreatedUTC() {
		return _createdUTC;
	}

	public Date getUpdatedUTC() {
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

	public Boolean getAccepted() {
		return _accepted;
	}

	public String getAppVersion() {
		return _appVersion;
	}
	
	/**
	 * Unlike getMoves(int), this returns the list held by this object instead of creating a
	 * request action.
	 */
	public ArrayList<MatchMove> getMoves() {
		return _moves;
	}
	
}
