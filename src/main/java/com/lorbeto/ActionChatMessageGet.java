/*
 * Fetches the chat messages of one match with a GET and stores them on that match's entry in the
 * user's opened matches. Each item of the reply's "messages" list becomes a ChatMessage built from
 * its sender id, text, creation time and read flag. The new list replaces the match's earlier
 * messages rather than adding to them. If the match is not among the opened matches, the parsed
 * messages are dropped, and the target is called on every path.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ActionChatMessageGet extends LorbetoAction<ActionChatMessageGet.ILorbeto>
{
	private static final String TAG = ActionChatMessageGet.class.getName();
	private static final String URL = "/matches/";
	private static final String URL_SUFFIX = "/message";
	
	private static final String DATA = "messages";
	private static final String CREATED_AT = "created_at";
	private static final String MESSAGE = "data";
	private static final String READ = "read";
	private static final String USER_APP_DATUM_ID = "user_app_datum_id";
	
	private String _matchId;
	
	public interface ILorbeto
	{
		void onActionChatMessageGet(ActionChatMessageGet action);
	}
	 
	public ActionChatMessageGet(LorbetoApp app, String matchId) 
	{
		// For match id "42" the path is "/matches/42/message".
		super(app, LorbetoHttpRequest.GET, URL + matchId + URL_SUFFIX);
		_matchId = matchId;
	}

	@Override
	protected void onRequest(LorbetoHttpRequest request) 
	{
		super.onRequest(request);
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResponse(LorbetoHttpResponse response) 
	{
		super.onResponse(response);
		Lorbeto.LOGI(TAG,"response:" + response.getBody().toString());
		
		ArrayList<HashMap<String,Object>> messages = (ArrayList<HashMap<String,Object>>)response.getBody().get(DATA);
		
		// With no messages list, as on a refused request, this returns after calling the target.
		if(messages == null)
		{
			Lorbeto.LOGE(TAG,"No messages object");
			if(hasTarget())
			{
				getTarget().onActionChatMessageGet(this);
			}
			return;
		}
		
		ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
		
		for(int i=0;i<messages.size();i++)
		{
			HashMap<String,Object> messageMap = messages.get(i);
			
			String userId = (String)messageMap.get(USER_APP_DATUM_ID);
			String msg = (String)messageMap.get(MESSAGE);
			// created_at arrives in whole seconds
			Integer createdAt = (Integer)messageMap.get(CREATED_AT);
			Boolean read = (Boolean)messageMap.get(READ);
			
			// longValue() comes before the multiply so the milliseconds are computed as a long;
			// 3,000,000 seconds is 3,000,000,000 ms, which is above the int maximum of
			// 2,147,483,647.
			ChatMessage message = new ChatMessage(userId,msg,new Date(createdAt.longValue()*1000),read);
			
			chatMessages.add(message);
		}
		
		if(app().getUser().getOpenedMatches().containsKey(_matchId))
		{
			OpenMatchMap openMatchMap =app().getUser().getOpenedMatches();
			OpenMatch openMatch = openMatchMap.get(_matchId);
			
			// The key can be present with a null value, and that case is handled like a missing
			// match.
			if(openMatch == null)
			{
				Lorbeto.LOGE(TAG,"Refresh current match list first");
				if(hasTarget())
				{
					getTarget().onActionChatMessageGet(this);
				}
				return;
			}
			
			openMatch.chatMessages = chatMessages; 
			if(hasTarget())
			{
				getTarget().onActionChatMessageGet(this);
			}
		}
		else
		{
			Lorbeto.LOGE(TAG,"Refresh current match list first");
			if(hasTarget())
			{
				getTarget().onActionChatMessageGet(this);
			}
		}
	}
}
