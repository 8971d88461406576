package com.lorbeto;

/**
 * Http request for rejecting a match.
 */
public class ActionMatchReject extends LorbetoAction<ActionMatchReject.ILorbeto>
{
    /**
     * Tag used for printing log messages.
     */
    private final static String TAG = ActionMatchReject.class.getName();

    /**
     * Rest API relative url.
     */
    private final static String URL             = "/matches/";
    private final static String URL_SUFFIX      = "/reject";

    /**
     * Constructor.
     */
    public ActionMatchReject(LorbetoApp app, String matchId)
    {
        // The match id is only in the path, and the request adds no body fields.
        super(app, LorbetoHttpRequest.POST, URL + matchId + URL_SUFFIX);
    }

    /**
     * Invoked when a request is made.
     * @param request : request that is made.
     */
    @Override
    protected void onRequest(LorbetoHttpRequest request)
    {
        // Nothing beyond the base class setup is added to the request.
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

        // Print the response
        Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());

        // Check if the event handler is attached.
        if (hasTarget())
        {
            // Invoke event handler.
            getTarget().onActionMatchReject(this);
        }
    }

    /**
     * event handler interface
     */
    public interface ILorbeto
    {
        /**
         * The response is only logged, so callers check the status code.
         */
        void onActionMatchReject(ActionMatchReject action);
    }

}
