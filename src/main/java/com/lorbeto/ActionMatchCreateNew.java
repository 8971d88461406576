/*
 * Starts a match against a named opponent by POSTing "opponent" to "/matches" through the
 * match-create base, then reads the parsed match from the inherited match field. A parsed match is
 * wrapped in an OpenMatch and put in the user's opened matches under its id, replacing any entry
 * already there. The target is called whether or not a match came back.
 */
package com.lorbeto;

public class ActionMatchCreateNew extends ActionMatchCreateBase<ActionMatchCreateNew.ILorbeto>
{
	private static final String TAG = ActionMatchCreateNew.class.getName();
	
	private static final String URL = "/matches";
	
	private String _opponentName;
	
	public interface ILorbeto
	{
		void onActionMatchCreateNew(ActionMatchCreateNew action);
	}
	 
	public ActionMatchCreateNew(LorbetoApp app, String opponentName) 
	{
		super(app, URL);
		_opponentName = opponentName;
	}

	@Override
	protected void onRequest(LorbetoHttpRequest request) 
	{
		super.onRequest(request);
		
		request.getBody().put("opponent", _opponentName);
	}
	
	
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		Lorbeto.LOGI(TAG,"response:" + response.getBody().toString());
		
		OpenMatchMap openMatchMap = app().getUser().getOpenedMatches();
		
		if(match == null)
		{
			// A refused request parses no match, nor does a reply with an empty match, so the map
			// is left as it is.
		}
		else if(openMatchMap.containsKey(match.getMatchId())) 
		{
			OpenMatch openMatch = new OpenMatch(app(),match);
			openMatchMap.put(match.getMatchId(), openMatch);
		}
		else
		{
			// not contained 
			OpenMatch openMatch = new OpenMatch(app(),match);
			openMatchMap.put(match.getMatchId(), openMatch);
			
		}
		
		if(hasTarget())
		{
			getTarget().onActionMatchCreateNew(this);
		}
	}
}
