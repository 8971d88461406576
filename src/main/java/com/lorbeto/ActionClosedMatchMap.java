/*
 * Reloads the user's completed matches from "/matches/completed". It takes the inherited
 * matchList, empties the closed-match map and refills it keyed by match id. For a repeated id the
 * first match is kept and each later one is logged and skipped.
 */
package com.lorbeto;

import java.util.Collections;
import java.util.Iterator;

public class ActionClosedMatchMap extends ActionMatchListBase<ActionClosedMatchMap.ILorbeto>
{
	private static final String TAG = ActionClosedMatchMap.class.getName();
	private static final String URL = "/matches/completed";
	
	public interface ILorbeto 
	{
		void onActionMatchCompletedListGet(ActionClosedMatchMap action);
	}
	 
	public ActionClosedMatchMap(LorbetoApp app) 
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

		ClosedMatchMap closeMatchMap = app().getUser().getClosedMatches();
		// The map is cleared before the list is checked, so a failed call leaves it empty.
		closeMatchMap.clear();
		
		// A failed response sets no list.
		Iterator<Match> it = matchList == null ? Collections.<Match>emptyIterator() : matchList.iterator();
		Match match;
		while(it.hasNext())
		{	
			match = it.next();
			if(closeMatchMap.containsKey(match.getMatchId()))
			{
				Lorbeto.LOGE(TAG,"Duplicated match");
			}
			else
			{
				closeMatchMap.put(match.getMatchId(), match);
			}
		}
		
		if(hasTarget())
		{
			getTarget().onActionMatchCompletedListGet(this);
		}
	}
}
