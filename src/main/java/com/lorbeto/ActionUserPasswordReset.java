/*
 * Builds a POST request to the password-reset endpoint carrying only the email given at
 * construction. On response it lets the superclass process the reply first, then calls back the
 * target with this action if one is set.
 */
package com.lorbeto;

public final class ActionUserPasswordReset extends LorbetoAction<ActionUserPasswordReset.ILorbeto>
{
  private static final String TAG = ActionUserPasswordReset.class.getName();
  private static final String URL = "/user/reset_password";
  
  public interface ILorbeto
  {
    void onActionUserPasswordReset(ActionUserPasswordReset action);
  }
 
  public ActionUserPasswordReset(LorbetoApp app, String email)
  {
    super(app, com.android.volley.Request.Method.POST, URL);

    this._email = email;
  }
  
  @Override
  protected void onRequest(LorbetoHttpRequest request)
  {
    // Always call superclass first
    super.onRequest(request);

    // The email goes into the body unvalidated, so a null or empty value is put in as it is.
    request.getBody().put("email", _email);
  }

  private String _email;

  @Override
  protected void onResponse(LorbetoHttpResponse response)
  {
    // Always call superclass first
    super.onResponse(response);
    
    if (this.hasTarget())
    {
      this.getTarget().onActionUserPasswordReset(this);
    }
  }  
}
