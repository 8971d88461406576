package com.lorbeto;

import java.util.Iterator;

public class ActionOpenMatchMap extends ActionMatchListBase<ActionOpenMatchMap.ILorbeto>
{
	private static final String TAG = ActionOpenMatchMap.class.getName();
	private static final String URL = "/matches/current";
	

	
	public interface ILorbeto 
	{
		void onActionMatchCurrentListGet(ActionOpenMatchMap action);
	}
	 
	public ActionOpenMatchMap(LorbetoApp app) 
	{
		super(app, URL);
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

		OpenMatchMap openMatchMap =app().getUser().getOpenedMatches();
		// The map is rebuilt from scratch when a list came (none comes on a failed response).
		// Unlike the closed list, a repeated id overwrites the earlier entry, so the last one wins.
		if(matchList != null)
		{
			openMatchMap.clear();
			
			Iterator<Match> it = matchList.iterator();
			Match match;
			while(it.hasNext())
			{	
				match = it.next();
				openMatchMap.put(match.getMatchId(), new OpenMatch(app(), match));
			}
		}
		
		if(hasTarget())
		{
			getTarget().onActionMatchCurrentListGet(this);
		}
	}
}
