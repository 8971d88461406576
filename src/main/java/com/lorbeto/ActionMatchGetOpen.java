package com.lorbeto;

/**
 * Http request for getting current open matches.
 */
public class ActionMatchGetOpen extends ActionMatchListBase<ActionMatchGetOpen.ILorbeto>
{
    /**
     * Tag used for printing log messages.
     */
    private final static String TAG = ActionMatchGetOpen.class.getName();

    /**
     * Rest API relative url.
     */
    private final static String URL = "/matches/current";

    /**
     * Constructor.
     */
    public ActionMatchGetOpen(LorbetoApp app)
    {
        // This subclass adds no request fields. The base class parses the response into matchList.
        super(app, URL);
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
        // Let the base class parse the match list.
        super.onResponse(response);

        // Get the current opened match list
        OpenMatchMap openMatchMap = app().getUser().getOpenedMatches();

        // Iterate active matches (the list is not set when the response failed)
        if (matchList != null)
        {
            // clear previously opened matches, only when a new list came, so a failed refresh
            // keeps them. If a match id repeats, only its last entry is kept.
            openMatchMap.clear();

            for(Match match : matchList)
            {
                // Add to map
                openMatchMap.put(match.getMatchId(), new OpenMatch(app(), match));
            }
        }

        // Check if the event handler is attached.
        if (hasTarget())
        {
            // Invoke event handler.
            getTarget().onActionMatchCurrentListGet(this);
        }
    }

    /**
     * event handler interface
     */
    public interface ILorbeto
    {
        /**
         * This is called once per response, whether or not the request succeeded.
         */
        void onActionMatchCurrentListGet(ActionMatchGetOpen action);
    }

}
