/*
 * Builds match and chat actions around a current match that the caller sets through the public
 * match field. Most actions come in pairs. The no-argument form takes the id from match and
 * returns null when match is unset, while the form taking a matchId works without it. Nothing is
 * sent here: each method only returns a new action for the caller to run. This class never fills
 * the public chatMessages and moves fields.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final public class MatchCurrent {
	/**
	 * Set by the caller. The null-returning overloads and getResignedId read it.
	 */
	public Match match;
	public ArrayList<ChatMessage> chatMessages;
	public ArrayList<MatchMove> moves;
	
	private LorbetoApp _app;
	
	public MatchCurrent(LorbetoApp app) {
		_app = app;
	}
	
	public ActionMatchCreateNew createNewMatch(String opponentName) {
		return new ActionMatchCreateNew(_app, opponentName);
	}
	
	public ActionMatchCreateRandom createRandomMatch() {
		return new ActionMatchCreateRandom(_app);
	}
	
	/**
	 * Returns null instead of an action when no match is set, so the caller must null-check the
	 * result before running it. The same holds for each overload below that reads match.
	 */
	public ActionMatchStatusGet getStatus() {
		if (match == null) {
			return null;
		}
		
		return new ActionMatchStatusGet(_app, match.getMatchId());
	}
	
	public ActionMatchStatusGet getStatus(String matchId) {
		return new ActionMatchStatusGet(_app, matchId);
	}
	
	public ActionMatchMoves getMoves(int moveNumber) {
		if (match == null) {
			return null;
		}
		
		return new ActionMatchMoves(_app, match.getMatchId(), moveNumber);
	}
	
	public ActionMatchMoves getMoves(String matchId, int moveNumber) {
		return new ActionMatchMoves(_app, matchId, moveNumber);
	}
	
	public ActionMatchResign resign() {
		if (match == null) {
			return null;
		}
		
		return new ActionMatchResign(_app, match.getMatchId());
	}
	
	public ActionMatchResign resign(String matchId) {
		return new ActionMatchResign(_app, matchId);
	}
	
	public ActionMatchClose close() {
		if (match == null) {
			return null;
		}
		
		return new ActionMatchClose(_app, match.getMatchId());
	}
	
	public ActionMatchClose close(String matchId) {
		return new ActionMatchClose(_app, matchId);
	}
	
	public ActionMatchAccept accept() {
		if (match == null) {
			return null;
		}
		
		return new ActionMatchAccept(_app, match.getMatchId());
	}
	
	public ActionMatchAccept accept(String matchId) {
		return new ActionMatchAccept(_app, matchId);
	}
	
	public ActionMatchReject reject() {
		if (match == null) {
			return null;
		}
		
		return new ActionMatchReject(_app, match.getMatchId());
	}
	
	public ActionMatchReject reject(String matchId) {
		return new ActionMatchReject(_app, matchId);
	}
	
	public ActionMatchSelectItems seletcItems(Map<String,Integer> items, int number) {
		if (match == null) {
			return null;
		}
		
		return new ActionMatchSelectItems(_app, match.getMatchId(), items, number);
	}
	
	public ActionMatchSelectItems seletcItems(String matchId, Map<String,Integer> items, int number) {
		return new ActionMatchSelectItems(_app, matchId, items, number);
	}
	
	/**
	 * Unlike most actions here, sendMove has no form that uses the match field, so the match id is
	 * always passed in.
	 */
	public ActionMatchSendMove sendMove(String matchId, int moveNumber, String data, HashMap<String, Integer> addItems, HashMap<String, Integer> attackItems, int addCoins, boolean closeMatch, HashMap<String, Integer> removeItems) {
		return new ActionMatchSendMove(_app, matchId, moveNumber, data, addItems, attackItems, closeMatch, removeItems);
	}
	
	public ActionChatMessageGet getChatMessages() {
		if (match == null) {
			return null;
		}
		
		return new ActionChatMessageGet(_app, match.getMatchId());
	}
	
	public ActionChatMessageGet getChatMessages(String matchId) {
		return new ActionChatMessageGet(_app, matchId);
	}
	
	public ActionChatMessageSend sendChatMessage(String message) {
		if (match == null) {
			return null;
		}
		
		return new ActionChatMessageSend(_app, match.getMatchId(), message);
	}
	
	public ActionChatMessageSend sendChatMessage(String matchId, String message) {
		return new ActionChatMessageSend(_app, matchId, message);
	}
	
	public ActionMatchSendNudge sendNudge() {
		if (match == null) {
			return null;
		}
		
		return new ActionMatchSendNudge(_app, match.getMatchId());
	}
	
	public ActionMatchSendNudge sendNudge(String matchId) {
		return new ActionMatchSendNudge(_app, matchId);
	}

	/**
	 * Returns the id of the player who resigned, or null if the match has no resignation. With
	 * user "u1" and opponent "u2": if the turn is "u1", the opponent resigned and "u2" is
	 * returned; otherwise "u1" is returned. The match field must be set before calling.
	 */
	public String getResignedId(){
        if(match.getResigned())
        {
            // After a resign the turn names the player who did not resign
            if(match.getTurn().equals(_app.getUser().getId()))
            {
                return match.getOpponentId();
            }

            return _app.getUser().getId();
        }
        return null;
	}
}
