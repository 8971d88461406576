package com.lorbeto;

/**
 * Http request for nudging a user.
 */
public class ActionMatchNudge extends LorbetoAction<ActionMatchNudge.ILorbeto>
{
    /**
     * Tag used for printing log messages.
     */
    private final static String TAG = ActionMatchNudge.class.getName();

    /**
     * Rest API relative url.
     */
    private final static String URL             = "/matches/";
    /**
     * The request path is "/matches/" + matchId + "/nudge".
     */
    private final static String URL_SUFFIX      = "/nudge";

    /**
     * HTTP request body fields.
     */
    private final static String ID = "id";

    /**
     * This holds the match id, which is sent again in the body under "id".
     */
    private String _matchId = "";

    /**
     * Constructor.
     */
    public ActionMatchNudge(LorbetoApp app, String matchId)
    {
        // The match id appears both in the path and, through _matchId, in the body.
        super(app, LorbetoHttpRequest.POST, URL + matchId + URL_SUFFIX);
        _matchId = matchId;
    }

    /**
     * Invoked when a request is made.
     * @param request : request that is made.
     */
    @Override
    protected void onRequest(LorbetoHttpRequest request)
    {
        super.onRequest(request);

        // Add fields into request
        request.getBody().put(ID, this._matchId);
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

        // Print the response
        Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());

        // Check if the event handler is attached.
        if (hasTarget())
        {
            // Invoke event handler.
            getTarget().onActionMatchNudge(this);
        }
    }

    /**
     * event handler interface
     */
    public interface ILorbeto
    {
        /**
         * The response is only logged. This is called once per response.
         */
        void onActionMatchNudge(ActionMatchNudge action);
    }

}
