package com.lorbeto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Http request for getting match moves data.
 */
public class ActionMatchGetMoves extends LorbetoAction<ActionMatchGetMoves.ILorbeto>
{
    /**
     * Tag used for printing log messages.
     */
    private final static String TAG = ActionMatchGetMoves.class.getName();

    /**
     * Rest API relative url.
     */
    private final static String URL = "/matches/";
    /**
     * The request path is URL + matchId + URL_SUFFIX with the move number in its query, so match
     * id "abc" from move 2 gives "/matches/abc/moves?number=2".
     */
    private final static String URL_SUFFIX = "/moves";

    /**
     * HTTP request and response body fields.
     */
    private final static String NUMBER          = "number";
    /**
     * "moves" is the top-level array in the response, while "data" is the payload string inside
     * each move; the two keys are distinct.
     */
    private final static String DATA            = "moves";
    private final static String MATCH_DATA      = "data";
    private final static String ID              = "_id";
    private final static String USER_ID         = "user_id";
    private final static String REWARD_ITEMS    = "reward_items";
    private final static String MOVE_NUMBER     = "move_number";
    private final static String CREATED_AT      = "created_at";
    private final static String UPDATED_AT      = "updated_at";
    private final static String ATTACK_ITEMS    = "attack_items";
    private final static String SELECTED_ITEMS  = "selected_items";

    /**
     * Match id.
     */
    private String _matchId;

    /**
     * Move number sent in the request's query.
     */
    private int _moveNumber;

    /**
     * Constructor.
     */
    public ActionMatchGetMoves(LorbetoApp app, String matchId, int moveNumber)
    {
        // The match id goes into the path here and is also kept in _matchId, which onResponse uses
        // to find the local OpenMatch.
        super(app, LorbetoHttpRequest.GET, URL + matchId + URL_SUFFIX + "?" + NUMBER + "=" + moveNumber);
        _moveNumber = moveNumber;
        _matchId = matchId;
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

        // Continue on success
        if (getStatusCode() == StatusCodes.SUCCESS)
        {
            // Parse the response
            if(response.getBody().containsKey(DATA))
            {
                // This is a raw cast. Each element is assumed to be a string-keyed map, and an
                // element of another type throws ClassCastException when it is read in the loop.
                @SuppressWarnings("unchecked")
                ArrayList<HashMap<String, Object>> moves = (ArrayList)(response.getBody().get(DATA));

                // Moves cannot be parsed
                if(moves == null)
                {
                    // The handler is still notified, so the caller always gets exactly one
                    // callback for this response.
                    Lorbeto.LOGE(TAG, "No moves object can be parsed");

                    // Invoke event handler
                    if (hasTarget())
                    {
                        getTarget().onActionMatchGetMoves(this);
                    }

                    // Returning here keeps the handler from being called a second time at the end
                    // of the method.
                    return;
                }

                // Get the opened match map
                OpenMatchMap openMatchMap = app().getUser().getOpenedMatches();

                // Check if the match id key is found in opened match map
                if(!openMatchMap.containsKey(_matchId))
                {
                    // Moves are only stored on an OpenMatch already in the opened-match map, and
                    // the received moves are discarded otherwise. ActionMatchGetOpen must fill the
                    // map first. The new moves are appended to the match's existing list, and
                    // nothing here removes earlier entries.
                    Lorbeto.LOGE(TAG, "Refresh current match list first");

                    // Invoke event handler
                    if (hasTarget())
                    {
                        getTarget().onActionMatchGetMoves(this);
                    }

                    return;
                }

                // Get the match
                OpenMatch openMatch = openMatchMap.get(_matchId);

                // Get the move list
                ArrayList<MatchMove> movesList = openMatch.getMoves();

                // Iterate the received moves
                for (int i = 0; i < moves.size(); i++)
                {
                    // Get the move map
                    HashMap<String, Object> moveMap = moves.get(i);

                    // Get move number
                    int moveNumber = 0;
                    // A missing move number stays 0. A value that is not an Integer throws
                    // ClassCastException.
                    if(moveMap.containsKey(MOVE_NUMBER)) moveNumber = (Integer) moveMap.get(MOVE_NUMBER);
                    else LogStatus(StatusCodes.INVALID_KEY, MOVE_NUMBER + ": key not found");

                    // Get move id
                    String moveId = "";
                    // A missing id stays an empty string.
                    if(moveMap.containsKey(ID)) moveId = (String) moveMap.get(ID);
                    else LogStatus(StatusCodes.INVALID_KEY, ID + ": key not found");

                    // Get created at
                    Integer seconds = 0;
                    // Missing timestamps default to the time of parsing, not to epoch zero.
                    Date createdAt = new Date();
                    if(moveMap.containsKey(CREATED_AT))
                    {
                        seconds = (Integer) moveMap.get(CREATED_AT);
                        // The server sends seconds and Date expects milliseconds. The cast to long
                        // comes before the multiply so it cannot overflow int: 1,700,000,000 s
                        // becomes 1,700,000,000,000 ms.
                        createdAt = new Date(((long)seconds)*1000);
                    }
                    else LogStatus(StatusCodes.INVALID_KEY, CREATED_AT + ": key not found");

                    // Get updated at
                    Date updatedAt = new Date();
                    if(moveMap.containsKey(UPDATED_AT))
                    {
                        seconds = (Integer) moveMap.get(UPDATED_AT);
                        // This is the same seconds-to-milliseconds conversion as created_at.
                        updatedAt = new Date(((long)seconds)*1000);
                    }
                    else LogStatus(StatusCodes.INVALID_KEY, UPDATED_AT + ": key not found");

                    // Get match data
                    String data = "";
                    // The move payload is kept as a plain string and is not parsed here.
                    if(moveMap.containsKey(MATCH_DATA)) data = (String) moveMap.get(MATCH_DATA);
                    else LogStatus(StatusCodes.INVALID_KEY, MATCH_DATA + ": key not found");

                    // Get user id
                    String userId = "";
                    if(moveMap.containsKey(USER_ID)) userId = (String) moveMap.get(USER_ID);
                    else LogStatus(StatusCodes.INVALID_KEY, USER_ID + ": key not found");

                    // Get rewards
                    ArrayList<String> rewardItems = new ArrayList<String>();
                    // This is an unchecked cast, so the element types of the list are not
                    // verified.
                    if(moveMap.containsKey(REWARD_ITEMS)) rewardItems = (ArrayList<String>) moveMap.get(REWARD_ITEMS);
                    else LogStatus(StatusCodes.INVALID_KEY, REWARD_ITEMS+": key not found");

                    // Get attack items
                    HashMap<String, Integer> attackItems = null;
                    if (moveMap.containsKey(ATTACK_ITEMS))
                    {
                        try
                        {
                            // The cast only checks that the value is a HashMap. A non-map value
                            // throws ClassCastException, which is caught below and leaves
                            // attackItems null. The value types inside the map are never checked.
                            attackItems = (HashMap<String, Integer>) moveMap.get(ATTACK_ITEMS);
                        }
                        catch (Exception e)
                        {
                            Lorbeto.LOGI(TAG, "attackItems is null. "+ e.toString());
                        }
                    }
                    else LogStatus(StatusCodes.INVALID_KEY, ATTACK_ITEMS+": key not found");

                    // Get selected items
                    HashMap<String, Integer> selectedItems = null;
                    if (moveMap.containsKey(SELECTED_ITEMS))
                    {
                        try
                        {
                            // This follows the same rule as attack items: a non-map value leaves
                            // selectedItems null.
                            selectedItems = (HashMap<String, Integer>) moveMap.get(SELECTED_ITEMS);
                        }
                        catch (Exception e)
                        {
                            Lorbeto.LOGI(TAG, "selectedItems is null. "+ e.toString());
                        }
                    }
                    else LogStatus(StatusCodes.INVALID_KEY, SELECTED_ITEMS+": key not found");

                    // Save the match move data
                    MatchMove matchMove = new MatchMove(moveNumber, moveId, createdAt, updatedAt, data, userId,
                            rewardItems, attackItems, selectedItems);

                    // Add match move to the list
                    movesList.add(matchMove);
                }
            }
            else
            {
                // Without the "moves" key the local move list is left untouched, and the handler
                // is still called below.
                LogStatus(StatusCodes.INVALID_KEY, DATA+": key not found");
            }
        }

        // Check if the event handler is attached.
        if (hasTarget())
        {
            // Invoke event handler.
            getTarget().onActionMatchGetMoves(this);
        }
    }

    /**
     * event handler interface
     */
    public interface ILorbeto
    {
        /**
         * This is called once per response on every path, including failures and parse errors.
         */
        void onActionMatchGetMoves(ActionMatchGetMoves action);
    }

}
