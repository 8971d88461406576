/*
 * Fetches the user's friend list with a GET whose query string carries the token. The returned
 * entries are split into two lists stored on the app user: friends with a user id, and friends
 * without one, who are kept as invited friends. A missing entry field is logged as an invalid key
 * and replaced with an empty string or false, so the loop carries on past it. Both lists are
 * replaced only when the status is success and a data array is present. dispatch informs the
 * target on every path.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActionFacebookGetFriends extends LorbetoAction<ActionFacebookGetFriends.ILorbeto> {

	private static final String TAG = ActionFacebookGetFriends.class.getName();
	private static final String URL = "/facebook/friends?access_token=";
	private static final String DATA = "data";
	private static final String STATUS = "status";

	private static final String TOKEN = "token";
	private static final String FIRST_NAME = "first_name";
	private static final String LAST_NAME = "last_name";
	private static final String USERNAME = "username";
	private static final String PICTURE_URL = "url";
	private static final String IS_SILHOUETTE = "is_silhouette";
	private static final String FACEBOOK_ID = "facebook_id";
	private static final String USER_ID = "user_id";
	private static final String PICTURE = "picture";

	private String _token;

	public interface ILorbeto {
		public void onActionFacebookGetFriends(ActionFacebookGetFriends action);
	}
	//	--------------------------------------------------------------------------------------------------

	public ActionFacebookGetFriends(LorbetoApp app, String token) {
		// The token is appended to the URL as given, e.g. token abc gives
		// /facebook/friends?access_token=abc. onRequest also puts it in the body.
		super(app, LorbetoHttpRequest.GET, URL+token);
		_token = token;
	}
	//	--------------------------------------------------------------------------------------------------

	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
		request.getBody().put(TOKEN, _token);
	}
	//	--------------------------------------------------------------------------------------------------

	@Override
	@SuppressWarnings("unchecked")
	protected void onResponse(LorbetoHttpResponse response) {
		super.onResponse(response);

		Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());
		
		// On any non-success status, or a success without the data list (then INVALID_KEY), the
		// stored friend lists stay as they were and the target is still notified.
		if(getStatusCode()!=StatusCodes.SUCCESS || !response.getBody().containsKey(DATA)){
			if(getStatusCode()==StatusCodes.SUCCESS) LogStatus(StatusCodes.INVALID_KEY, DATA + ": key not found");
			dispatch();
			return;
		}
		ArrayList<FriendFacebook> invitedFriendList= new ArrayList<FriendFacebook>();
		ArrayList<FriendFacebook> friendList= new ArrayList<FriendFacebook>();
		ArrayList<HashMap<String, Object>> data = (ArrayList<HashMap<String, Object>>) response.getBody().get(DATA); 

		for(int i=0;i<data.size();i++){

			HashMap<String, Object> friendsMap=data.get(i);

			String firstName="";
			if(friendsMap.containsKey(FIRST_NAME)){
				firstName = (String) friendsMap.get(FIRST_NAME);
			}else{
				LogStatus(StatusCodes.INVALID_KEY, FIRST_NAME + ": key not found");
			}

			String lastname="";
			if(friendsMap.containsKey(LAST_NAME)){
				lastname = (String) friendsMap.get(LAST_NAME);
			}else{
				LogStatus(StatusCodes.INVALID_KEY, LAST_NAME + ": key not found");
			}


			String facebook_id="";
			if(friendsMap.containsKey(FACEBOOK_ID)){
				facebook_id = (String) friendsMap.get(FACEBOOK_ID);
			}else{
				LogStatus(StatusCodes.INVALID_KEY, FACEBOOK_ID + ": key not found");
			}


			String username="";
			if(friendsMap.containsKey(USERNAME)){
				username = (String) friendsMap.get(USERNAME);
			}else{
				LogStatus(StatusCodes.INVALID_KEY, USERNAME + ": key not found");
			}

			HashMap<String, Object> pictureData;
			Boolean is_silhouette=false;
			String url="";
			
			// The picture url and silhouette flag sit two levels down, under picture and then
			// data. If either level is missing, both keep their defaults (an empty url and false)
			// and one invalid-key entry is logged.
			if(friendsMap.containsKey(PICTURE) && ((HashMap<String, Object>) friendsMap.get(PICTURE)).containsKey(DATA)){
				pictureData = (HashMap<String, Object>) ((HashMap<String, Object>) friendsMap.get(PICTURE)).get(DATA);

				if(pictureData.containsKey(IS_SILHOUETTE)){
					is_silhouette = (Boolean) pictureData.get(IS_SILHOUETTE);
				}else{
					LogStatus(StatusCodes.INVALID_KEY, IS_SILHOUETTE + ": key not found");
				}

				if(pictureData.containsKey(PICTURE_URL)){
					url = (String) pictureData.get(PICTURE_URL);
				}else{
					LogStatus(StatusCodes.INVALID_KEY, PICTURE_URL + ": key not found");
				}

			}else{
				LogStatus(StatusCodes.INVALID_KEY, PICTURE + ": key not found");
			}


			// A missing user id is not logged as an invalid key. Its empty default is what sends
			// the friend to the invited list below.
			String user_id="";
			if(friendsMap.containsKey(USER_ID)){
				user_id = (String)friendsMap.get(USER_ID);

			}

			FriendFacebook friend=new FriendFacebook(firstName,lastname,facebook_id,user_id,username,is_silhouette,url);
			// friends without a user id have not joined yet and can only be invited
			if(user_id.equals("")){
				invitedFriendList.add(friend);
			}else{
				friendList.add(friend);
			}
		}
		
		// Both stored lists are replaced, not merged, so entries from an earlier fetch are
		// dropped.
		app().getUser().getFacebookFriends().setFriends(friendList);
		app().getUser().getFacebookFriends().setInvitedFriends(invitedFriendList);

		dispatch();
	}

	/**
	 * Shared exit for the early return and the normal end, so each response reaches the target
	 * once.
	 */
	private void dispatch(){
		if(hasTarget()) getTarget().onActionFacebookGetFriends(this);
	}
}
