/*
 * Signs the user out locally. The async and sync paths both skip the superclass, mark the action
 * successful, reset the app's shared user and call back the target if one is set.
 */
package com.lorbeto;

public final class ActionUserSignout extends LorbetoAction<ActionUserSignout.ILorbeto>
{
  private static final String TAG = ActionUserSignout.class.getName();
  private static final String URL = "/user/signout";
  
  public interface ILorbeto
  {
    void onActionUserSignout(ActionUserSignout action);
  }
  
  public ActionUserSignout(LorbetoApp app)
  {
    super(app, com.android.volley.Request.Method.POST, URL);
  }

  @Override
  protected void onAsync()
  {
    // async and sync really are the same on a sign out
    this.setStatusCode(StatusCodes.SUCCESS);
    // The user is reset before the callback so the target sees it already cleared; onSync then
    // returns the SUCCESS status.
    this.app().getUser().reset();
    
    if (this.hasTarget()) {
      this.getTarget().onActionUserSignout(this);
    }
  }

  @Override
  protected StatusCodes onSync()
  {
    this.setStatusCode(StatusCodes.SUCCESS);
    this.app().getUser().reset();
    
    if (this.hasTarget()) {
      this.getTarget().onActionUserSignout(this);
    }
    
    return this.getStatusCode();
  }
}
