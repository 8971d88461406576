/*
 * Registers a new account from a single identifier that the constructor sorts into an email or a
 * name, and onRequest sends whichever is set in a POST body. On success, onResponse stores the
 * returned session id, id, name and email on the app's shared user and saves it. On a generic
 * signup error it instead turns the server message into a specific status. The target callback
 * runs last in every case.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class ActionUserSignup extends LorbetoAction<ActionUserSignup.ILorbeto>
{
  private static final String TAG = ActionUserSignup.class.getName();
  private static final String URL = "/user/signup";
  
  public interface ILorbeto
  {
    void onActionUserSignup(ActionUserSignup action);
  }
    
  public ActionUserSignup(LorbetoApp app, User user, String nameOrEmail)
  {
    super(app, com.android.volley.Request.Method.POST, URL);
    
    // This uses the same sorting as sign-in, with the email test first. An identifier that fits
    // neither leaves both fields null and sets an invalid-email or invalid-name status, depending
    // on whether it resembles an email.
    if (LorbetoUtil.isEmailAddress(nameOrEmail)) {
      this._email = nameOrEmail;
    } else if (LorbetoUtil.isName(nameOrEmail)) {
      this._name = nameOrEmail;
    } else {
      if (LorbetoUtil.mightBeEmailAddress(nameOrEmail)) {
        this.setStatusCode(StatusCodes.USER_EMAIL_INVALID);
        Lorbeto.LOGW(TAG, "'" + nameOrEmail + "' email invalid");
      } else {
        this.setStatusCode(StatusCodes.USER_NAME_INVALID);
        Lorbeto.LOGW(TAG, "'" + nameOrEmail + "' names are at least 3 and no more than 254 characters.");
      }
    }
  }
    
  @Override
  protected void onRequest(LorbetoHttpRequest request)
  {
    // Always call superclass first
    super.onRequest(request);

    // Only one of email or name goes into the body; email takes priority if both were set through
    // the setters.
    if (_email != null && !_email.isEmpty()) {
      request.getBody().put("email", _email);
    }else if (_name != null && !_name.isEmpty()) {
      request.getBody().put("username", _name);
    } else {
      this.setStatusCode(StatusCodes.USER_NAME_INVALID);
      Lorbeto.LOGE(TAG, "could not determine if this was a name or email for signup.");
    }
  }
  
  private String _email;
  public String getEmail() { return _email; } 
  public ActionUserSignup setEmail(String email) { _email = email; return this; }
  
  private String _name;
  public String getName() { return _name; } 
  public ActionUserSignup setName(String name) { _name = name; return this; }
   
  private String _sessionId = "";
  public String getSessionId() { return _sessionId; } 

  @SuppressWarnings("unchecked")
  @Override
  protected void onResponse(LorbetoHttpResponse response)
  {
    // Always call superclass first
    super.onResponse(response);

    // Only the keys are logged, the body carries the session id
    Lorbeto.LOGI(TAG, response.getBody().keySet().toString());
    // The message is read before the status branches so the error case below can match on it.
    String statusMsg = this.getStatusMessage();
    
    if (getStatusCode() == StatusCodes.SUCCESS) {
     if (response.getBody().containsKey("session_id")) {
        String sessionId = (String)response.getBody().get("session_id");
        Lorbeto.LOGI(TAG, "onResponse sessionId received");
        this.app().getUser().setSessionId(sessionId);
      }

      // Each missing key inside the user map is reported through LogStatus and leaves that field
      // of the stored user unchanged. The stored user is saved either way.
      if (response.getBody().containsKey("user")) {
        Map<String, Object> user = (HashMap<String, Object>) response.getBody().get("user");
        if(user.containsKey("id")){
          String userId =  LorbetoUtil.tryGet(user,  "id", "default id");
          this.app().getUser().setId(userId);
        }else{
          this.LogStatus(StatusCodes.INVALID_KEY, "id: key not found");
        }
        
        if (user.containsKey("name")) {
          String userName = LorbetoUtil.tryGet(user, "name", "default name");
          this.app().getUser().setName(userName);
        } else {
          this.LogStatus(StatusCodes.INVALID_KEY, "name: key not found");
        }
  
        if (user.containsKey("email")) {
          String userEmail = LorbetoUtil.tryGet(user, "email", "default email");
          this.app().getUser().setEmail(userEmail);
        } else {
          this.LogStatus(StatusCodes.INVALID_KEY, "email: key not found");
        }
      } else {
        this.LogStatus(StatusCodes.INVALID_KEY, "user: key not found");
      }
      this.app().getUser().save();
    } else if (getStatusCode() == StatusCodes.USER_SIGNUP_ERROR) {
      if ("name: is already taken".equals(statusMsg)) {
        this.setStatusCode(StatusCodes.USER_NAME_TAKEN, true);
      } else if ("email: is already taken".equals(statusMsg)) {
        this.setStatusCode(StatusCodes.USER_EMAIL_TAKEN, true);
      } else if ("email: is invalid".equals(statusMsg)) {
        this.setStatusCode(StatusCodes.USER_EMAIL_INVALID, true);
      } else if ("name: is invalid".equals(statusMsg)) {
        this.setStatusCode(StatusCodes.USER_NAME_INVALID, true);
      }
    } 
    
    // The target is called after any status rewrite, so it sees the specific code rather than the
    // generic signup error.
    if (this.hasTarget()) {
      this.getTarget().onActionUserSignup(this);
    }
  }    
}
