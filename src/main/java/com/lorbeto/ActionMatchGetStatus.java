package com.lorbeto;

/**
 * Http request for getting match status.
 */
public class ActionMatchGetStatus extends ActionMatchCreateBase<ActionMatchGetStatus.ILorbeto>
{
    /**
     * Tag used for printing log messages.
     */
    private final static String TAG = ActionMatchGetStatus.class.getName();

    /**
     * Rest API relative url.
     */
    private final static String URL             = "/matches/";
    /**
     * The request path is "/matches/" + matchId + "/status".
     */
    private final static String URL_SUFFIX      = "/status";

    /**
     * Match id.
     */
    private String _matchId = "";

    /**
     * Constructor.
     */
    public ActionMatchGetStatus(LorbetoApp app, String matchId)
    {
        // ActionMatchCreateBase parses the response into the match field, which onResponse reads
        // after calling super.
        super(app, URL + matchId + URL_SUFFIX, LorbetoHttpRequest.GET);
        
        // The id is kept so the refreshed match can replace its entry in the opened-match map.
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
    }

    /**
     * Invoked when a response from the server is received.
     * @param response: response received.
     */
    @Override
    protected void onResponse(LorbetoHttpResponse response)
    {
        // Invoke super class object.
        super.onResponse(response);

        // Check success
        if(getStatusCode() == StatusCodes.SUCCESS)
        {
            // Check the match was parsed
            if(match == null)
            {
                // A success status with no parsed match means the body did not yield a Match, and
                // no local state changes.
                Lorbeto.LOGE(TAG, "Error loading match status");

                // Check if the event handler is attached.
                if (hasTarget())
                {
                    // Invoke event handler.
                    getTarget().onActionMatchGetStatus(this);
                }

                return;
            }

            // Get the current opened match list
            OpenMatchMap openMatchMap = app().getUser().getOpenedMatches();

            // Check if the match id key is found in opened match map
            if(!openMatchMap.containsKey(_matchId))
            {
                // The status only replaces an existing entry and never adds a match to the map, so
                // ActionMatchGetOpen must run first.
                Lorbeto.LOGE(TAG, "Refresh current match list first");

                // Check if the event handler is attached.
                if (hasTarget())
                {
                    // Invoke event handler.
                    getTarget().onActionMatchGetStatus(this);
                }

                // Returning here keeps the handler from being called twice.
                return;
            }

            // Update match status
            openMatchMap.put(_matchId, new OpenMatch(app(), match));
        }

        // Check if the event handler is attached.
        if (hasTarget())
        {
            // Invoke event handler.
            getTarget().onActionMatchGetStatus(this);
        }
    }

    /**
     * event handler interface
     */
    public interface ILorbeto
    {
        /**
         * This is called once per response, on every path.
         */
        void onActionMatchGetStatus(ActionMatchGetStatus action);
    }

}
