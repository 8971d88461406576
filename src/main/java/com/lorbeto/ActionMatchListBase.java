package com.lorbeto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Http request base class for getting list of current matches.
 */
public class ActionMatchListBase<T> extends LorbetoAction<T>
{
    /**
     * Tag used for printing log messages.
     */
    private final static String TAG = ActionMatchListBase.class.getName();

    /**
     * HTTP response body fields.
     */
    private final static String DATA = "matches";
    /**
     * match_id is read without a containsKey check, so a missing key gives a null match id.
     */
    private final static String MATCH_ID = "match_id";
    private final static String OPPONENT = "opponent";
    /**
     * "id" is read from the nested opponent object, not from the match itself.
     */
    private final static String ID = "id";
    private final static String USERNAME = "username";
    private final static String FACEBOOK_ID = "facebook_id";
    private final static String AVATAR_ID = "avatar_id";
    private final static String TURN = "turn";
    private final static String CLOSED = "closed";
    private final static String RESIGNED = "resigned";
    private final static String ACCEPTED = "accepted";
    private final static String REJECTED = "rejected";
    private final static String NUDGED = "nudged";
    private final static String MOVE_COUNT = "move_count";
    private final static String CREATED_AT = "created_at";
    private final static String UPDATED_AT = "updated_at";
    private final static String APP_VERSION = "app_version";
    private final static String NEW_MESSAGE = "new_message";
    private final static String TYPE = "type";
    /**
     * Current match list.
     */
    protected ArrayList<Match> matchList;

    /**
     * Constructor.
     */
    public ActionMatchListBase(LorbetoApp app, String url)
    {
        // Subclasses supply the full URL. This class only parses the response.
        super(app, LorbetoHttpRequest.GET, url);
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

        // Stop unless the request succeeded
        if (getStatusCode() != StatusCodes.SUCCESS)
        {
            // On failure matchList stays null, so subclasses must check for null before iterating.
            return;
        }

        // Parse the response
        if(!response.getBody().containsKey(DATA))
        {
            // A missing "matches" key also leaves matchList null.
            LogStatus(StatusCodes.INVALID_KEY, DATA+": key not found");
            return;
        }

        // Save the match list
        matchList = new ArrayList<Match>();

        // Get data
        ArrayList<HashMap<String, Object>> matches = (ArrayList)(response.getBody().get(DATA));

        // Cannot list active matches
        if(matches == null)
        {
            // matchList was already set to an empty list, so subclasses see no matches rather than
            // null.
            Lorbeto.LOGE(TAG, "match object null");
            return;
        }

        // Iterate the match list
        for(int i=0;i<matches.size();i++)
        {
            // Variables that hold opponent information, null for a match without an opponent
            String opponentId = null;
            String opponentUsername = null;
            String opponentFacebookId = null;
            String opponentAvatarId = null;

            // Get the match element
            HashMap<String, Object> matchMap = matches.get(i);

            // Get the match id
            String matchId = (String) matchMap.get(MATCH_ID);

            // Get opponent information from matched map
            if(matchMap.containsKey(OPPONENT))
            {
                // Get opponent information
                HashMap<String, Object> opponent = (HashMap<String, Object>) matchMap.get(OPPONENT);

                // Make sure not null
                if(opponent != null)
                {
                    // Check the opponent id
                    if(opponent.containsKey(ID)) opponentId = (String) opponent.get(ID);
                    else LogStatus(StatusCodes.INVALID_KEY, ID+": key not found");

                    // Check the opponent username
                    if(opponent.containsKey(USERNAME)) opponentUsername = (String) opponent.get(USERNAME);
                    else LogStatus(StatusCodes.INVALID_KEY, USERNAME+": key not found");

                    // Check the opponent facebook id
                    if(opponent.containsKey(FACEBOOK_ID)) opponentFacebookId = (String) opponent.get(FACEBOOK_ID);
                    else LogStatus(StatusCodes.INVALID_KEY, FACEBOOK_ID+": key not found");

                    // Check the opponent avatar id
                    if(opponent.containsKey(AVATAR_ID)) opponentAvatarId = (String) opponent.get(AVATAR_ID);
                    else LogStatus(StatusCodes.INVALID_KEY, AVATAR_ID+": key not found");
                }
            }

            // Check the turn
            String turn = "";
            if(matchMap.containsKey(TURN)) turn = (String) matchMap.get(TURN);
            else LogStatus(StatusCodes.INVALID_KEY, TURN+": key not found");

            // Get closed field
            Boolean closed = false;
            // The value must be a JSON boolean. A null value stored under the key leaves the field
            // null rather than false.
            if(matchMap.containsKey(CLOSED)) closed = (Boolean) matchMap.get(CLOSED);
            else LogStatus(StatusCodes.INVALID_KEY, CLOSED+": key not found");

            // Get resigned field
            Boolean resigned = false;
            if(matchMap.containsKey(RESIGNED)) resigned = (Boolean) matchMap.get(RESIGNED);
            else LogStatus(StatusCodes.INVALID_KEY, RESIGNED+": key not found");

            // Get accepted field
            Boolean accepted = false;
            if(matchMap.containsKey(ACCEPTED)) accepted = (Boolean) matchMap.get(ACCEPTED);
            else LogStatus(StatusCodes.INVALID_KEY, ACCEPTED+": key not found");

            // Get rejected field
            Boolean rejected = false;
            if(matchMap.containsKey(REJECTED)) rejected = (Boolean) matchMap.get(REJECTED);
            else LogStatus(StatusCodes.INVALID_KEY, REJECTED+": key not found");

            // Get nudged field
            Boolean nudged = false;
            // "nudged" is optional. A missing key defaults to false and is not logged.
            if(matchMap.containsKey(NUDGED)) nudged = (Boolean) matchMap.get(NUDGED);

            // Check the move count
            int moveCount = 0;
            // A missing move count stays 0. A non-Integer value throws ClassCastException.
            if(matchMap.containsKey(MOVE_COUNT)) moveCount = (Integer) matchMap.get(MOVE_COUNT);
            else LogStatus(StatusCodes.INVALID_KEY, MOVE_COUNT+": key not found");

            // Get created at
            Integer seconds = 0;
            // A missing timestamp defaults to the time of parsing.
            Date createdAt = new Date();
            if(matchMap.containsKey(CREATED_AT))
            {
                seconds = (Integer) matchMap.get(CREATED_AT);
                // Seconds are converted to milliseconds in long arithmetic, for example
                // 1,700,000,000 s becomes 1,700,000,000,000 ms with no int overflow.
                createdAt = new Date(((long)seconds)*1000);
            }
            else LogStatus(StatusCodes.INVALID_KEY, CREATED_AT+": key not found");

            // Get updated at
            Date updatedAt = new Date();
            if(matchMap.containsKey(UPDATED_AT))
            {
                seconds = (Integer) matchMap.get(UPDATED_AT);
                // This is the same conversion as created_at.
                updatedAt = new Date(((long)seconds)*1000);
            }
            else LogStatus(StatusCodes.INVALID_KEY, UPDATED_AT+": key not found");

            // Get app version
            String appVersion = "";
            if(matchMap.containsKey(APP_VERSION)) appVersion =  (String) matchMap.get(APP_VERSION);
            else LogStatus(StatusCodes.INVALID_KEY, APP_VERSION+": key not found");

            // Get new message
            Boolean newMessage = false;
            if(matchMap.containsKey(NEW_MESSAGE)) newMessage = (Boolean) matchMap.get(NEW_MESSAGE);
            else LogStatus(StatusCodes.INVALID_KEY, NEW_MESSAGE+": key not found");

            // Get type
            String type = "";
            // A missing type stays an empty string, which is never treated as random.
            if(matchMap.containsKey(TYPE)) type = (String) matchMap.get(TYPE);
            else LogStatus(StatusCodes.INVALID_KEY, TYPE+": key not found");

            // Get boolean random state
            Boolean randomMatch = false;
            // Only the exact, case-sensitive value "random" marks a random match. Any other type
            // gives false.
            if(type.equals("random")) randomMatch = true;

            // Save info to match object
            Match match = new Match(app(), matchId,opponentUsername,opponentId,opponentFacebookId,opponentAvatarId,
                    turn,closed,resigned,rejected,createdAt,updatedAt,moveCount,newMessage,nudged,closed,
                    randomMatch, accepted, appVersion);

            // Add match to the list
            matchList.add(match);
        }
    }
}
