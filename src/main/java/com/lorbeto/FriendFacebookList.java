/*
 * Holds two lists of Facebook friends and creates the action that fetches them with a Facebook
 * token. The setters are protected, so only code in this package or in subclasses can fill the
 * lists.
 */
package com.lorbeto;

import java.util.ArrayList;

public final class FriendFacebookList
{
  private LorbetoApp _app;
  
  public FriendFacebookList(LorbetoApp app)
  {
    this._app = app;
  }
  
  public ActionFacebookGetFriends get(String facebookToken)
  {
    return new ActionFacebookGetFriends(this._app, facebookToken);
  }
  
  /**
   * Both lists stay null until their setter runs.
   */
  private ArrayList<FriendFacebook> _invitedFriends;
  public ArrayList<FriendFacebook> getInvitedFriends() { return _invitedFriends; } 
  protected void setInvitedFriends(ArrayList<FriendFacebook> invitedFriends) { _invitedFriends = invitedFriends; }
  
  private ArrayList<FriendFacebook> _friends;
  public ArrayList<FriendFacebook> getFriends() { return _friends; } 
  protected void setFriends(ArrayList<FriendFacebook> friends) { _friends = friends; }
}
