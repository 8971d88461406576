/*
 * Updates the signed-in user's name, email or password. The constructors and fluent setters fill
 * up to three fields, and onRequest nests the non-empty ones in a user map inside the POST body.
 * On success, onResponse copies the returned name and email into the app's shared user and then
 * calls back the target.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class ActionUserUpdate extends LorbetoAction<ActionUserUpdate.ILorbeto>
{
  private static final String TAG = ActionUserUpdate.class.getName();
  private static final String URL = "/user/settings"; 
  
  public interface ILorbeto
  {
    void onActionUserUpdate(ActionUserUpdate action);
  }
  
  public ActionUserUpdate(LorbetoApp app, String name, String email, String password)
  {
    super(app, com.android.volley.Request.Method.POST, URL);
    
    this._name = name;
    this._email = email;
    this._password = password;
  }
  
  public ActionUserUpdate(LorbetoApp app, String name, String email)
  {
    super(app, com.android.volley.Request.Method.POST, URL);
    
    this._name = name;
    this._email = email;
  }

  /**
   * Sorts a single identifier into email or name, testing email first. An identifier that fits
   * neither sets a status and leaves both fields null.
   */
  public ActionUserUpdate(LorbetoApp app, String nameOrEmail) {
    super(app, com.android.volley.Request.Method.POST, URL);

    if (LorbetoUtil.isEmailAddress(nameOrEmail)) {
      this._email = nameOrEmail;
    } else if (LorbetoUtil.isName(nameOrEmail)) {
      this._name = nameOrEmail;
    } else {
      // The generic update error is set first and then replaced, through the two-argument
      // setStatusCode, with the more specific invalid-email or invalid-name code.
      this.setStatusCode(StatusCodes.USER_UPDATE_ERROR);
      if (LorbetoUtil.mightBeEmailAddress(nameOrEmail)) {
        this.setStatusCode(StatusCodes.USER_EMAIL_INVALID, true);
        Lorbeto.LOGW(TAG, "'" + nameOrEmail + "' email invalid");
      } else {
        this.setStatusCode(StatusCodes.USER_NAME_INVALID, true);
        Lorbeto.LOGW(TAG, "'" + nameOrEmail + "' names are at least 3 and no more than 254 characters.");
      }
    }
  }
  
  /**
   * Leaves every field null, so only values given through the setters reach the request.
   */
  public ActionUserUpdate(LorbetoApp app)
  {
    super(app, com.android.volley.Request.Method.POST, URL);
  }
  
  private String _name;
  public String getName() { return _name; } 
  public ActionUserUpdate setName(String name) { _name = name; return this; }
  
  private String _email;
  public String getEmail() { return _email; } 
  public ActionUserUpdate setEmail(String email) { _email = email; return this; }
  
  private String _password;
  public String getPassword() { return _password; } 
  public ActionUserUpdate setPassword(String password) { _password = password; return this; }
  
  @Override
  protected void onRequest(LorbetoHttpRequest request)
  {
    // Always call superclass first
    super.onRequest(request);

    // Null and empty fields are left out. An update with only a new email sends user = {email:
    // ...}, and with nothing set the user map is empty.
    Map<String, Object> body = new HashMap<String, Object>();
    
    if (_name != null && !_name.isEmpty()) {
      body.put("name", _name);
    }
    
    if (_email != null && !_email.isEmpty()) {
      body.put("email", _email);
    }
    
    // The password travels under the key new_password, not password.
    if (_password != null && !_password.isEmpty()) {
      body.put("new_password", _password);
    }

    request.getBody().put("user", body);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  protected void onResponse(LorbetoHttpResponse response)
  {
    // Always call superclass first
    super.onResponse(response);

    
    if (getStatusCode() == StatusCodes.SUCCESS) {
      // A response without a user map changes nothing locally.
      Map<String,Object> user = (HashMap<String,Object>)response.getBody().get("user");
      if (user != null) {
        // The defaults are empty strings, so a missing name or email key is logged and still
        // overwrites the stored value with an empty string.
        String userName = "";
        if (user.containsKey("name")){
          userName = (String)user.get("name");
        } else {
          this.LogStatus(StatusCodes.INVALID_KEY, "name: key not found");
        }

        String userEmail = "";
        if (user.containsKey("email")) {
          userEmail = (String)user.get("email");
        } else {
          this.LogStatus(StatusCodes.INVALID_KEY, "email: key not found");
        }
        
        // The stored user is changed in memory here; this method does not call save on it.
        this.app().getUser().setName(userName);
        this.app().getUser().setEmail(userEmail);
      }
    }
    
    if (this.hasTarget())
    {
      this.getTarget().onActionUserUpdate(this);
    }
  }
}
