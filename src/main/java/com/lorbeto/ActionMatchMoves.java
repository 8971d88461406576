/*
 * Fetches the moves of one match with a GET that passes the move number as a query parameter, then
 * adds each returned move to that match's move list in the opened matches. Each item of the
 * reply's "moves" list becomes a MatchMove built from its number, id, creation and update times,
 * data string, user id, reward items and its attack and selected item maps. Without a "moves"
 * list, or when the match is not opened, nothing is stored. The target is called on every path.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ActionMatchMoves extends LorbetoAction<ActionMatchMoves.ILorbeto>
{
	private static final String TAG = ActionMatchMoves.class.getName();
	private static final String URL = "/matches/";
	private static final String URL_SUFFIX =  "/moves";
	
	private static final String NUMBER = "number";
	private static final String DATA = "moves";
	private static final String MATCH_DATA = "data";
	private static final String ID = "_id";
	private static final String USER_ID = "user_id";
	private static final String REWARD_ITEMS = "reward_items";
	private static final String MOVE_NUMBER = "move_number";
	private static final String CREATED_AT = "created_at";
	private static final String UPDATED_AT = "updated_at";
	private static final String ATTACK_ITEMS = "attack_items";
	private static final String SELECTED_ITEMS = "selected_items";
	
	
	private int _moveNumber;
	private String _matchId;
	
	public interface ILorbeto
	{
		void onActionMatchMoves(ActionMatchMoves action);		
	}
	
	public ActionMatchMoves(LorbetoApp app, String matchId, int moveNumber) 
	{
		// For match "m1" and move 3 the path is "/matches/m1/moves?number=3".
		super(app, LorbetoHttpRequest.GET, URL + matchId + URL_SUFFIX + "?" + NUMBER + "=" + moveNumber);
		_moveNumber = moveNumber;
		_matchId = matchId;
	}

	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		Lorbeto.LOGI(TAG,"response:" + response.getBody().toString());
		
		ArrayList<HashMap<String,Object>> movesObject = (ArrayList<HashMap<String,Object>>)response.getBody().get(DATA);
		
		if(movesObject == null)
		{
			Lorbeto.LOGE(TAG,"No moves object can be parsed");
			if(hasTarget())
			{
				getTarget().onActionMatchMoves(this);
			}
			return;
		}
		
		OpenMatchMap openMatchMap = app().getUser().getOpenedMatches();
		
		
		if(openMatchMap.containsKey(_matchId))
		{
			OpenMatch openMatch = openMatchMap.get(_matchId); 
			// New moves are added after any moves already in the list returned by getMoves().
			ArrayList<MatchMove> movesList = openMatch.getMoves();
			
			for(int i=0; i < movesObject.size();i++)
			{
				HashMap<String, Object> moveMap = movesObject.get(i);
				
				Integer moveNumber = (Integer)(moveMap.get(MOVE_NUMBER));
				String moveId = (String)(moveMap.get(ID));
				
				// timestamps arrive in seconds
				Integer seconds = ((Integer)moveMap.get(CREATED_AT)).intValue();
				// The conversion to long comes before the multiply by 1000 so the result cannot
				// overflow an int; 3,000,000 s gives 3,000,000,000 ms, which is above the int
				// maximum.
				Date createdAt = new Date(seconds.longValue()*1000);
				
				seconds = ((Integer)moveMap.get(UPDATED_AT)).intValue(); 
				Date updatedAt = new Date(seconds.longValue()*1000);
				
				String data = (String)moveMap.get(MATCH_DATA);
				
				String userId = (String)(moveMap.get(USER_ID));
				// Reward items arrive as a list of strings, while attack and selected items arrive
				// as maps with integer values. All three are passed on as they arrive.
				ArrayList<String> rewardItems =  (ArrayList<String>)(moveMap.get(REWARD_ITEMS));
				HashMap<String, Integer> attackItems = (HashMap<String, Integer>)(moveMap.get(ATTACK_ITEMS));
				HashMap<String, Integer> selectedItems = (HashMap<String, Integer>)(moveMap.get(SELECTED_ITEMS));
				
				MatchMove matchMove = new MatchMove(moveNumber,moveId,createdAt,updatedAt,data,userId,rewardItems,attackItems,selectedItems);
				movesList.add(matchMove);
			}

			if(hasTarget())
			{
				getTarget().onActionMatchMoves(this);	
			}
		}
		else
		{
			Lorbeto.LOGE(TAG,"Refresh current match list first");
			if(hasTarget())
			{
				getTarget().onActionMatchMoves(this);
			}
		}
	}
}
