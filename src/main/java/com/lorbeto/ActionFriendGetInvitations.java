/*
 * Loads the friend invitations for the user passed in and replaces that user's invitation list
 * with them. On success, each element of the data array becomes one invitation built from seven
 * string fields. A missing key logs an invalid-key status, while a key present with a null value
 * quietly stays an empty string. A response without the data key only logs an error and
 * dispatches, leaving the old list, and a non-success status skips parsing altogether. The target
 * is notified once per response.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionFriendGetInvitations extends LorbetoAction<ActionFriendGetInvitations.ILorbeto> {
	public interface ILorbeto {
		public void onActionFriendGetInvitations(ActionFriendGetInvitations action);
	}
	private static final String TAG = ActionFriendGetInvitations.class.getName();
	private static final String URL = "/friends/invitations";
	private static String DATA = "data";
	private static String ID="_id";
	private static String MESSAGE="message";
	private static String USERNAME="username";
	private static String RESPONSE_MESSAGE="response_message";
	private static String CREATED_AT="created_at";
	private static String UPDATED_AT="updated_at";
	private static String TYPE="type";
	
	/**
	 * The user whose friends object receives the list. It comes from the caller rather than from
	 * app(), unlike the other friend actions here.
	 */
	private User _user;
	//--------------------------------------------------------------------------------------------------
	public ActionFriendGetInvitations(LorbetoApp app,User user) {
		super(app, LorbetoHttpRequest.GET, URL);
		_user=user;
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
			
			// A missing data array is logged as an error but, unlike a missing field inside an
			// entry, sets no invalid-key status.
			if(!response.getBody().containsKey(DATA)){
				Lorbeto.LOGE(TAG, DATA + ": key not found");
				dispatch();
				return;
			}
			ArrayList<FriendInvitation> invitations=new ArrayList<FriendInvitation>();
			
			ArrayList<Object> data = (ArrayList<Object>) response.getBody().get(DATA); 

			for(int i=0;i<data.size();i++){

				String message="";
				String response_message="";
				String id="";
				String created_at="";
				String updated_at="";
				String username="";
				String type="";

				// Each element must be a map. Any other element makes this cast throw a
				// ClassCastException.
				HashMap<String, Object> invitationMap=(HashMap<String, Object>)data.get(i);

				// The two-step check separates absent keys, which are reported, from keys whose
				// value is null, which keep the empty default without a report. For example, an
				// entry with message set to null gives an empty message and no log entry.
				if(invitationMap.containsKey(MESSAGE)){
					if(invitationMap.get(MESSAGE)!=null){
						message = (String) invitationMap.get(MESSAGE);
					}
				}else{
					LogStatus(StatusCodes.INVALID_KEY, MESSAGE + ": key not found");
				}

				if(invitationMap.containsKey(RESPONSE_MESSAGE) ){
					if(invitationMap.get(RESPONSE_MESSAGE)!=null){
						response_message = (String) invitationMap.get(RESPONSE_MESSAGE);
					}
				}else{
					LogStatus(StatusCodes.INVALID_KEY, RESPONSE_MESSAGE + ": key not found");
				}


				if(invitationMap.containsKey(ID) ){
					if(invitationMap.get(ID)!=null){
						id = (String) invitationMap.get(ID);
					}
				}else{
					LogStatus(StatusCodes.INVALID_KEY, ID + ": key not found");
				}

				if(invitationMap.containsKey(CREATED_AT) ){
					if(invitationMap.get(CREATED_AT)!=null){
						created_at = (String) invitationMap.get(CREATED_AT);
					}
				}else{
					LogStatus(StatusCodes.INVALID_KEY, CREATED_AT + ": key not found");
				}
																
				if(invitationMap.containsKey(UPDATED_AT)){
					if(invitationMap.get(UPDATED_AT)!=null){
						updated_at = (String) invitationMap.get(UPDATED_AT);
					}
				}else{
					LogStatus(StatusCodes.INVALID_KEY, UPDATED_AT + ": key not found");
				}

				
				if(invitationMap.containsKey(USERNAME) ){
					if(invitationMap.get(USERNAME) != null){
						username = (String) invitationMap.get(USERNAME);
					}
				}else{
					LogStatus(StatusCodes.INVALID_KEY, USERNAME + ": key not found");
				}


				if(invitationMap.containsKey(TYPE) ){
					if(invitationMap.get(TYPE)!=null){
						type = (String) invitationMap.get(TYPE);
					}
				}else{
					LogStatus(StatusCodes.INVALID_KEY, TYPE + ": key not found");
				}

				FriendInvitation invitation=new FriendInvitation(message,response_message,id,created_at,updated_at,username,type);
				invitations.add(invitation);
			}
			
			// The field is assigned directly, so the new list replaces the old one even when it is
			// empty.
			_user.getFriends().friendInvitations=invitations;
		}
		dispatch();
	}

	//--------------------------------------------------------------------------------------------------

	private void dispatch(){
		if(hasTarget()) getTarget().onActionFriendGetInvitations(this);
		
	}
}
