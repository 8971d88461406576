/*
 * Submits one move of a match by POST to "/matches/{id}/move". The constructor keeps every part of
 * the move, and onRequest writes them to the body under fixed keys: the move number, the data
 * string, the item maps to add, to attack with and to remove, and the close flag. The reply is
 * only logged before the target is told.
 */
package com.lorbeto;

import java.util.HashMap;

public class ActionMatchSendMove extends LorbetoAction<ActionMatchSendMove.ILorbeto>
{
	private static final String TAG = ActionMatchSendMove.class.getName();
	private static final String URL = "/matches/";
	private static final String URL_SUFFIX = "/move";
	
	private static final String MOVE_NUMBER = "move_number";
	private static final String MOVE_DATA = "move_data";
	private static final String ADD_ITEMS = "add_items";
	private static final String ATTACK_ITEMS = "attack_items";
	private static final String CLOSE = "close";
	private static final String REMOVE_ITEMS = "remove_items";
	

	private int _moveNumber;
	private String _data;
	private HashMap<String,Integer> _addItems;
	private HashMap<String,Integer> _attackItems;
	private boolean _closeMatch;
	private HashMap<String,Integer> _removeItems;
	
	
	public interface ILorbeto
	{
		void onActionMatchSendMove(ActionMatchSendMove action);
	}
	 
	
	public ActionMatchSendMove(LorbetoApp app, String matchId, int moveNumber, String data,
			HashMap<String, Integer> addItems, HashMap<String, Integer> attackItems, boolean closeMatch, HashMap<String, Integer> removeItems) 
	{
		super(app, LorbetoHttpRequest.POST, URL + matchId + URL_SUFFIX);
		_moveNumber = moveNumber;
		_data = data;
		_addItems = addItems;
		_attackItems = attackItems;
		_closeMatch = closeMatch;
		_removeItems = removeItems;
	}
	
	
	@Override
	protected void onRequest(LorbetoHttpRequest request) 
	{
		super.onRequest(request);
		
		
		// The move number goes in as an int, boxed to Integer, while the close flag below goes in
		// as a string.
		request.getBody().put(MOVE_NUMBER, _moveNumber);
		request.getBody().put(MOVE_DATA, _data);
		request.getBody().put(ADD_ITEMS, _addItems);
		request.getBody().put(ATTACK_ITEMS, _attackItems);
		// String.valueOf turns the flag into "true" or "false", so the body holds text here, not a
		// boolean.
		request.getBody().put(CLOSE, String.valueOf(_closeMatch));
		request.getBody().put(REMOVE_ITEMS, _removeItems);
	}
	
	
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		Lorbeto.LOGI(TAG,"response:" + response.getBody().toString());
		
		if(hasTarget())
		{
			getTarget().onActionMatchSendMove(this);
		}
	}
}
