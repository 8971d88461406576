/*
 * Refreshes one opened match with a GET to "/matches/{id}/status", using the match-create base to
 * fill the inherited match field. A parsed match replaces the stored entry with a new OpenMatch,
 * but only when the id is already among the opened matches; otherwise the method logs and stops.
 * The target is called on every path.
 */
package com.lorbeto;

public class ActionMatchStatusGet extends ActionMatchCreateBase<ActionMatchStatusGet.ILorbeto>
{
	private static final String TAG = ActionMatchStatusGet.class.getName();
	private static final String URL = "/matches/";
	private static final String URL_SUFFIX = "/status";
	
	private String _matchId;
	
	public interface ILorbeto
	{
		void onActionMatchStatusGet(ActionMatchStatusGet action);
	}
	 
	public ActionMatchStatusGet(LorbetoApp app, String matchId) 
	{
		super(app, URL + matchId + URL_SUFFIX, LorbetoHttpRequest.GET);
		_matchId = matchId;
	}

	@Override
	protected void onRequest(LorbetoHttpRequest request) 
	{
		super.onRequest(request);
	}
	
	
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		
		if(match == null)
		{
			Lorbeto.LOGE(TAG, "Error loading match status");
			if(hasTarget())
			{
				getTarget().onActionMatchStatusGet(this);
			}
			return;
		}
		
		OpenMatchMap openMatchMap =app().getUser().getOpenedMatches();
		
		if(!openMatchMap.containsKey(_matchId))
		{
			Lorbeto.LOGE(TAG,"Refresh current match list first");
			if(hasTarget())
			{
				getTarget().onActionMatchStatusGet(this);
			}
			return;
		}

		// The entry is keyed by the requested id, not by the id inside the parsed match.
		openMatchMap.put(_matchId, new OpenMatch(app(), match));
			
		if(hasTarget())
		{
			getTarget().onActionMatchStatusGet(this);
		}
	}
}
