package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

/**
 * Http request for getting user settings.
 */
public final class ActionUserGet extends LorbetoAction<ActionUserGet.ILorbeto>
{
    /**
     * Tag used for printing log messages.
     */
    private final static String TAG = ActionUserGet.class.getName();

    /**
     * Rest API relative url.
     */
    private final static String URL = "/user/settings";

    /**
     * Constructor.
     */
    public ActionUserGet(LorbetoApp app)
    {
        // This request has no body fields, and the user settings come back in the "user" object.
        super(app, LorbetoHttpRequest.GET, URL);
    }

    /**
     * Invoked when a request is made.
     * @param request : request that is made.
     */
    @Override
    protected void onRequest(LorbetoHttpRequest request)
    {
        super.onRequest(request);
    }

    /**
     * Invoked when a response from the server is received.
     * @param response: response received.
     */
    @Override
    protected void onResponse(LorbetoHttpResponse response)
    {
        // Let the base class handle the response.
        super.onResponse(response);

        // Local user data only changes on a successful response.
        if (getStatusCode() == StatusCodes.SUCCESS)
        {
            // Parse the response
            if (response.getBody().containsKey("user"))
            {
                // Get the user details
                @SuppressWarnings("unchecked")
                Map<String, Object> user = (HashMap<String, Object>) (response.getBody().get("user"));

                // Check not null
                if (user != null)
                {
                    // A missing name stays an empty string and still overwrites the stored name
                    // below.
                    String userName = "";
                    if (user.containsKey("name"))
                    {
                        userName = (String) user.get("name");
                    }
                    else
                    {
                        LogStatus(StatusCodes.INVALID_KEY, "name: key not found");
                    }

                    String userEmail = "";
                    if (user.containsKey("email"))
                    {
                        userEmail = (String) user.get("email");
                    }
                    else
                    {
                        LogStatus(StatusCodes.INVALID_KEY, "email: key not found");
                    }

                    // Update user information
                    app().getUser().setName(userName);
                    // Both fields are written together, so a missing key blanks the stored value
                    // rather than keeping it.
                    app().getUser().setEmail(userEmail);
                }
            }
            else
            {
                // Without a "user" object the stored user is left unchanged.
                LogStatus(StatusCodes.INVALID_KEY, "user: key not found");
            }
        }

        // Check if the event handler is attached.
        if (hasTarget())
        {
            // Invoke event handler.
            getTarget().onActionUserGet(this);
        }
    }

    /**
     * event handler interface
     */
    public interface ILorbeto
    {
        void onActionUserGet(ActionUserGet action);
    }

}
