/*
 * Fetches the friends the current app user has invited and stores each one's name, avatar and
 * installed flag on the user's friends object. Name and avatar fall back to placeholder strings
 * and installed falls back to false. A missing name or installed key is reported as an invalid
 * key, but a missing avatar is not. The list is replaced only on success with a data array
 * present, and the target is notified on every response.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionFriendGetInvited extends LorbetoAction<ActionFriendGetInvited.ILorbeto> {
	private static final String TAG = ActionFriendGetInvited.class.getName();
	private static final String URL = "/friends/invited";
	private static String DATA = "data";
	private static String NAME="name";
	private static String AVATAR="avatar";
	private static String INSTALLED="installed";
	

	//--------------------------------------------------------------------------------------------------
	public interface ILorbeto {
		public void onActionFriendGetInvited(ActionFriendGetInvited action);
	}

	//--------------------------------------------------------------------------------------------------
	public ActionFriendGetInvited(LorbetoApp app) {
		super(app, LorbetoHttpRequest.GET, URL);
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
			ArrayList<Friend> invitedFriends=new ArrayList<Friend>();
			ArrayList<Object> data = (ArrayList<Object>) response.getBody().get(DATA); 
			
			for(int i=0;i<data.size();i++){

				HashMap<String, Object> friendsMap=(HashMap<String, Object>)data.get(i);

				
				String name=LorbetoUtil.tryGet(friendsMap, NAME, "defaultName");
				if(name=="defaultName"){
					LogStatus(StatusCodes.INVALID_KEY, NAME + ": key not found");

				}
				
				String avatar=LorbetoUtil.tryGet(friendsMap, AVATAR, "defaultAvatar");
				
				Boolean installed=false;
				// The key is checked before tryGet so a missing installed flag can be reported. If
				// tryGet is never called, the false default stays.
				if(friendsMap.containsKey(INSTALLED)){
					installed = LorbetoUtil.tryGet(friendsMap, INSTALLED, false);
				}else{
					LogStatus(StatusCodes.INVALID_KEY, INSTALLED + ": key not found");
				}


				Friend friend=new Friend(name,avatar,installed);
				invitedFriends.add(friend);
			}
			
			// The earlier invited list is replaced outright, so an empty data array clears it.
			app().getUser().getFriends().invitedFriends=invitedFriends;
		}
		dispatch();
	}

	//--------------------------------------------------------------------------------------------------

	private void dispatch(){
		
		if(hasTarget()) getTarget().onActionFriendGetInvited(this);
		
	}
}
