/*
 * Requests up to a given number of opponents, passing the limit in the query string, and stores
 * each one's name, avatar and id on the app user's friends object. Missing name or id keys are
 * reported as invalid keys, while a missing or null avatar quietly stays empty. The list is
 * replaced only when the status is success and a data array is present. The target is notified on
 * every response.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionFriendGetOpponents extends LorbetoAction<ActionFriendGetOpponents.ILorbeto>  {
	public interface ILorbeto {
		public void onActionFriendGetOpponents(ActionFriendGetOpponents action);
	}
	private static final String TAG = ActionFriendGetOpponents.class.getName();
	private static final String URL = "/friends/opponents?limit=";
	private static String DATA="data";
	private static String _ID = "_id";
	private static String AVATAR = "avatar";
	private static String NAME = "name";

	//--------------------------------------------------------------------------------------------------
	public ActionFriendGetOpponents(LorbetoApp app,  int limit) {
		// The limit is appended as decimal text, e.g. 10 gives /friends/opponents?limit=10. The
		// request is a POST with nothing added to the body here.
		super(app, LorbetoHttpRequest.POST, URL+limit);
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
		
	}
	//--------------------------------------------------------------------------------------------------
	@Override
	@SuppressWarnings("unchecked")
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);

		Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());

		if(getStatusCode()==StatusCodes.SUCCESS){
			
			if(!response.getBody().containsKey(DATA)){
				Lorbeto.LOGE(TAG, DATA + ": key not found");
				dispatch();
				return;
			}
			ArrayList<Opponent> opponents=new ArrayList<Opponent>();
			ArrayList<Object> data = (ArrayList<Object>) response.getBody().get(DATA); 
			
			for(int i=0;i<data.size();i++){

				HashMap<String, Object> opponentsMap=(HashMap<String, Object>)data.get(i);
				
				String name="";
				if(opponentsMap.containsKey(NAME)){
					if(opponentsMap.get(NAME)!=null){
						name=(String)opponentsMap.get(NAME);
					}
				}else{
					LogStatus(StatusCodes.INVALID_KEY, NAME + ": key not found");

				}
				
				String avatar="";
				if(opponentsMap.containsKey(AVATAR)){
					if(opponentsMap.get(AVATAR)!=null){
						avatar=(String)opponentsMap.get(AVATAR);
					}
				}
								
				String id="";
				// Unlike name and avatar, a present id is cast without a null check. A null id
				// value therefore becomes a null id on the opponent rather than an empty string.
				if(opponentsMap.containsKey(_ID)){
					id = (String)opponentsMap.get(_ID);
				}else{
					LogStatus(StatusCodes.INVALID_KEY, _ID + ": key not found");
				}
				
				Opponent opponent=new Opponent(name,avatar,id);
				opponents.add(opponent);
			}
			
			// The previous opponents list is replaced, not merged.
			app().getUser().getFriends().opponents=opponents;
		}
		dispatch();
	}

	//--------------------------------------------------------------------------------------------------

	private void dispatch(){
		if(hasTarget()) getTarget().onActionFriendGetOpponents(this);
		
	}

}
