/*
 * Entry point for friend features: each method returns a new action that lists invited friends,
 * opponents or pending invitations, removes a friend, or sends or answers an invitation. The
 * public list fields are meant to hold results, but none of these methods fill them.
 */
package com.lorbeto;

import java.util.ArrayList;

public class FriendList
{
	private LorbetoApp _app;
	
	/**
	 * One of these values is passed to ActionFriendInvitationResponse as the answer to an
	 * invitation.
	 */
	public enum InviteResponse { accept, reject, block }
	
	public FriendList(LorbetoApp app)
	{
		_app = app;
	}

	public ActionFriendGetInvited getInvitedFriends() 
	{
	  return new ActionFriendGetInvited(_app);  
	}
	
	public ActionFriendGetOpponents getOpponents(int count){
		return new ActionFriendGetOpponents(_app, count);
	}
	
	public ActionFriendGetInvitations getFriendInvitations(){
		// Invitations are fetched for the app's current user.
		return new ActionFriendGetInvitations(_app, _app.getUser());
	}

	public ArrayList<Friend> invitedFriends;
	public ArrayList<Opponent> opponents;
	public ArrayList<FriendInvitation> friendInvitations;
	
	public ActionFriendRemove deleteFriend(String username) {
		return new ActionFriendRemove(_app, username);
	}
	
	/**
	 * Delegates to the username overload with friend.getName(), so a null friend throws
	 * NullPointerException.
	 */
	public ActionFriendRemove deleteFriend(Friend friend) {
		return deleteFriend(friend.getName());
	}
	
	public ActionFriendInvitationResponse sendInviteResponse(String id, InviteResponse response, String message) {
	  return new ActionFriendInvitationResponse(_app, id, response, message);
	}

  public ActionFriendInvite sendFriendInvite(String emailOrUsername, String message) {
    return new ActionFriendInvite(_app, emailOrUsername, message);
  }
}
