package com.lorbeto;

/**
 * Http request for getting user id from username.
 */
public final class ActionUserGetUserId extends LorbetoAction<ActionUserGetUserId.ILorbeto>
{
    /**
     * Tag used for printing log messages.
     */
    private final static String TAG = ActionUserGetUserId.class.getName();

    /**
     * Rest API relative url.
     */
    private final static String URL = "/user/userid_for_username";

    /**
     * User id.
     */
    private String _userId = "";

    /**
     * Constructor.
     */
    public ActionUserGetUserId(LorbetoApp app, String userName)
    {
        // The user name is appended as the last path segment, for example
        // "/user/userid_for_username/bob".
        super(app, LorbetoHttpRequest.GET, URL + "/" + userName);
    }

    /**
     * Getter.
     * Retrieve user id.
     * @return user id.
     */
    public String getUserId()
    {
        // This returns an empty string until a successful response carries "userid", and null if
        // that value is null.
        return _userId;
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

        if (getStatusCode() == StatusCodes.SUCCESS)
        {
            // Parse the response
            if (response.getBody().containsKey("userid"))
            {
                // Get the user id
                _userId = (String) (response.getBody().get("userid"));
            }
            else
            {
                // A missing key leaves the id as an empty string.
                LogStatus(StatusCodes.INVALID_KEY, "userid: key not found");
            }
        }

        // Check if the event handler is attached.
        if (hasTarget())
        {
            // Invoke event handler.
            getTarget().onActionUserId(this);
        }
    }

    /**
     * event handler interface
     */
    public interface ILorbeto
    {
        /**
         * This is called once per response. Callers read the result through getUserId().
         */
        void onActionUserId(ActionUserGetUserId action);
    }

}
