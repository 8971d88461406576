/*
 * Signs a user in with a password and either an email or a user name. The constructor sorts the
 * identifier into one of two fields, and onRequest puts whichever is set into the POST body along
 * with the password. On success, onResponse copies the session id and the user's id and name into
 * the app's shared user and saves it, then calls back the target. An identifier that fits neither
 * form sets an error status up front.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class ActionUserSignin extends LorbetoAction<ActionUserSignin.ILorbeto>
{
  private static final String TAG = ActionUserSignin.class.getName();
  private static final String URL = "/user/signin";

  public interface ILorbeto
  {
    void onActionUserSignin(ActionUserSignin action);
  }

  public ActionUserSignin(LorbetoApp app, User user, String nameOrEmail, String password)
  {
    super(app, com.android.volley.Request.Method.POST, URL);

    // The email check runs first, so a string that passes both checks is sent as an email. When
    // neither check passes, both fields stay null and the status shows whether the input looked
    // like a malformed email or a bad name.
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

    this._password = password;
  }

  @Override
  protected void onRequest(LorbetoHttpRequest request) {
    // Always call superclass first
    super.onRequest(request);

    // With both fields null, the status is set to a name error even if the constructor chose the
    // email error, and the body gets only the password.
    if (_email != null && _email.isEmpty() == false) {
      request.getBody().put("email", _email);
    } else if (_name != null && _name.isEmpty() == false) {
      request.getBody().put("username", _name);
    } else {
      this.setStatusCode(StatusCodes.USER_NAME_INVALID);
      Lorbeto.LOGE(TAG, "could not determine if this was a name or email for signin.");
    }
    request.getBody().put("password", _password);
  }

  private String _email;
  private String _name;
  private String _password;

  @SuppressWarnings("unchecked")
  @Override
  protected void onResponse(LorbetoHttpResponse response)
  {
    // Always call superclass first
    super.onResponse(response);

    // Only the keys are logged, the body carries the session id
    Lorbeto.LOGI(TAG, response.getBody().keySet().toString());
    // Only a SUCCESS status updates the stored user; any other status goes straight to the target
    // callback.
    StatusCodes statusCode = this.getStatusCode();
    
    if (statusCode == StatusCodes.SUCCESS) {
      if (response.getBody().containsKey("session_id")) {
        String sessionId = (String)response.getBody().get("session_id");
        Lorbeto.LOGI(TAG, "onResponse sessionId received");
        this.app().getUser().setSessionId(sessionId);
      }

      if (response.getBody().containsKey("user")) {
        // A missing id or name key is reported through LogStatus and leaves that field of the
        // stored user as it was.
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
        
      } else {
        this.LogStatus(StatusCodes.INVALID_KEY, "user: key not found");
      }
      // The user is saved even when some keys were missing, so partial data is persisted together
      // with the session id.
      this.app().getUser().save();
    }

    // The target is called back whether or not sign-in succeeded, and it reads the outcome from
    // this action's status.
    if (this.hasTarget()) {
      this.getTarget().onActionUserSignin(this);
    }
  }
}
