package com.lorbeto;

import java.util.HashMap;

/**
 * Http request for posting a match move.
 */
public class ActionMatchMove extends LorbetoAction<ActionMatchMove.ILorbeto>
{
    /**
     * Tag used for printing log messages.
     */
    private final static String TAG = ActionMatchMove.class.getName();

    /**
     * Rest API relative url.
     */
    private final static String URL             = "/matches/";
    /**
     * The request path is "/matches/" + matchId + "/move".
     */
    private final static String URL_SUFFIX      = "/move";

    /**
     * HTTP request body fields.
     */
    private final static String MOVE_NUMBER     = "move_number";
    private final static String MOVE_DATA       = "move_data";
    private final static String ADD_ITEMS       = "add_items";
    private final static String ATTACK_ITEMS    = "attack_items";
    private final static String CLOSE           = "close";
    private final static String REMOVE_ITEMS    = "remove_items";

    /**
     * Set of fields used to build the HTTP request.
     */
    private int     _moveNumber;
    private String  _data;
    private HashMap<String, Integer> _addItems;
    private HashMap<String, Integer> _attackItems;
    private boolean _closeMatch;
    private HashMap<String, Integer> _removeItems;

    /**
     * Constructor.
     */
    public ActionMatchMove(LorbetoApp app, String matchId, int moveNumber, String data,
                           HashMap<String, Integer> addItems, HashMap<String, Integer> attackItems,
                           boolean closeMatch, HashMap<String, Integer> removeItems)
    {
        // The match id is only used in the path and is not kept on the object.
        super(app, LorbetoHttpRequest.POST, URL + matchId + URL_SUFFIX);
        _moveNumber = moveNumber;
        _data = data;
        _addItems = addItems;
        _attackItems = attackItems;
        _closeMatch = closeMatch;
        _removeItems = removeItems;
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
        request.getBody().put(MOVE_NUMBER, _moveNumber);
        request.getBody().put(MOVE_DATA, _data);
        // The item maps are put into the body exactly as passed, including when they are null.
        request.getBody().put(ADD_ITEMS, _addItems);
        request.getBody().put(ATTACK_ITEMS, _attackItems);
        // The close flag is sent as the text "true" or "false", not as a boolean.
        request.getBody().put(CLOSE, String.valueOf(_closeMatch));
        request.getBody().put(REMOVE_ITEMS, _removeItems);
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
            getTarget().onActionMatchMove(this);
        }
    }

    /**
     * event handler interface
     */
    public interface ILorbeto
    {
        /**
         * The response is only logged and not parsed, so callers read the outcome from the status
         * code.
         */
        void onActionMatchMove(ActionMatchMove action);
    }

}
