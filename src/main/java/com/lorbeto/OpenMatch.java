/*
 * Represents a match still in progress, with one factory method per player action. Each builds an
 * Action object bound to the owning app and this match's id, and nothing here runs it. The second
 * constructor promotes a plain Match by copying every field passed to the superclass.
 * getResignedId works out who resigned from whose turn it is.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class OpenMatch extends Match
{
	public ArrayList<ChatMessage> chatMessages;
	private LorbetoApp _app;

	OpenMatch(LorbetoApp app, String matchId, String opponentUsername, String opponentId,String opponentFBId, String opponentAvatarId)
	{
		super(app, matchId, opponentUsername, opponentId, opponentFBId, opponentAvatarId);
		_app = app;
	}

	/**
	 * Carries over only the values passed in this call; any Match state not listed here takes the
	 * superclass defaults.
	 */
	OpenMatch(LorbetoApp app, Match match)
	{
		super(
			app,
		    match.getMatchId(),
			match.getOpponentUsername(),
			match.getOpponentId(),
			match.getOpponentFBId(),
			match.getOpponentAvatarId(),
			match.getTurn(),
			match.getClosed(),
			match.getResigned(),
			match.getRejected(),
			match.getCreatedUTC(),
			match.getUpdatedUTC(),
			match.getMoveNum(),
			match.getNewMessage(),
			match.getNudged(),
			match.getCompleted(),
			match.getRandomMatch(),
			match.getAccepted(),
			match.getAppVersion()
		);
		_app = app;
	}

	public ActionMatchResign resign()
	{
		return new ActionMatchResign(_app,this.getMatchId());
	}

	public ActionMatchClose close()
	{
		return new ActionMatchClose(_app,this.getMatchId());
	}

	public ActionMatchAccept accept()
	{
		return new ActionMatchAccept(_app,this.getMatchId());
	}

	public ActionMatchReject reject()
	{
		return new ActionMatchReject(_app,this.getMatchId());
	}

	public ActionMatchSelectItems seletcItems(Map<String, Integer> items, int moveNumber)
	{
		return new ActionMatchSelectItems(_app,this.getMatchId(), items, moveNumber);
	}

	public ActionMatchMove sendMove(int moveNumber, String data, HashMap<String,Integer> addItems, HashMap<String,Integer> attackItems, boolean closeMatch, HashMap<String,Integer> removeItems)
	{
		return new ActionMatchMove(_app,this.getMatchId(), moveNumber, data, addItems, attackItems, closeMatch, removeItems);
	}

	public ActionMatchNudge sendNudge()
	{
		return new ActionMatchNudge(_app,this.getMatchId());
	}

	/**
	 * Returns null unless the match is resigned. When the turn holder is the signed-in user, the
	 * opponent's id is returned, otherwise the user's own. For example, user "u1" with turn "u1"
	 * gives the opponent's id.
	 */
	public String getResignedId()
	{
		if(getResigned())
		{
			if(getTurn().equals(_app.getUser().getId()))
				return getOpponentId();
			else
				return _app.getUser().getId();
		}
		return null;
	}
}
