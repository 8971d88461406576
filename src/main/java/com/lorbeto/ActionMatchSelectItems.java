package com.lorbeto;

import java.util.Map;

/**
 * This is an HTTP request that sends the chosen items of a match together with the move number
 * they belong to.
 */
public class ActionMatchSelectItems extends LorbetoAction<ActionMatchSelectItems.ILorbeto>
{
    /**
     * Tag used for printing log messages.
     */
    private final static String TAG = ActionMatchSelectItems.class.getName();

    /**
     * Rest API relative url.
     */
    private final static String URL             = "/matches/";
    /**
     * The request path is "/matches/" + matchId + "/select_items".
     */
    private final static String URL_SUFFIX      = "/select_items";

    /**
     * HTTP request body fields.
     */
    private final static String MOVE_NUMBER = "move_number";
    private final static String ITEMS = "items";

    /**
     * Selected items.
     */
    private Map<String, Integer> _items;

    /**
     * Move number.
     */
    private int _moveNumber;

    /**
     * Constructor.
     */
    public ActionMatchSelectItems(LorbetoApp app, String matchId, Map<String, Integer> items, int moveNumber)
    {
        // The items map is stored as passed and is read only when the request is built.
        super(app, LorbetoHttpRequest.POST, URL + matchId + URL_SUFFIX);
        _items = items;
        _moveNumber = moveNumber;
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
        request.getBody().put(ITEMS, _items);
        // Both fields are always sent, even when the items map is null.
        request.getBody().put(MOVE_NUMBER, _moveNumber);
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
            getTarget().onActionMatchSelectItems(this);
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
        void onActionMatchSelectItems(ActionMatchSelectItems action);
    }
}
