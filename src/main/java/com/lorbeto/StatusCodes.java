/*
 * Maps integer status codes to named constants grouped by feature area, and turns a few constants
 * into display text. A number goes through GetValue, which scans the constants in declaration
 * order and falls back to UNKNOWN. StatusCodeHelper then turns a constant into a message string.
 * The constants hold no mutable state, so the two lookups can be called in any order.
 */
package com.lorbeto;

public enum StatusCodes
{
    /**
     * GetValue returns this when no constant carries the requested number, so -1 and any unmatched
     * number resolve to the same constant.
     */
    UNKNOWN(-1),
    SUCCESS(0),

    ////////////////////
    // app
    //---------------------------------
    APP_API_KEY_INVALID(1),
    APP_SESSION_ID_INVALID(2),
    APP_DASHBOARD_VERSION_INVALID(3),
    APP_VERSION_INVALID(4),
    APP_VERSION_EXPIRED(5),
    APP_UNDER_MAINTENANCE(6), // happens on every call its not just when app open/close
    APP_API_CALL_INVALID(7),
    JSON_INVALID(8),
    BAD_REQUEST(10),
    MAX_SIZE_LIMIT(11), // happens if payload too large
    NETWORK_ERROR(12), //This happens on the SDK side when it cannot connect to the server (for example SSL handshake problem)
    PROTOCOL_ERROR(13), // http protocol error
    INVALID_APP_ID(701),
    APP_DELETED(702),
    APP_BEING_DELETED_CLEARED(703),
    APP_BURST_LIMIT_REACHED(704),
    
    ////////////////////
    // app auth
    //---------------------------------
    NOT_ANDROID_PLATFORM(802),

    ////////////////////
    // app  log
    //---------------------------------
    APP_LOG_LEVEL_INVALID (901),

    ////////////////////
    //user
    //---------------------------------
    USER_SIGNUP_ERROR(1001),
    USER_SIGNIN_NOT_FOUND(1002),
    USER_SIGNIN_ERROR(1003),
    /**
     * Shares 1003 with USER_SIGNIN_ERROR. GetValue returns the first match in declaration order,
     * so 1003 always resolves to USER_SIGNIN_ERROR and never to this constant.
     */
    USER_UPDATE_ERROR(1003),
    USER_NOT_FOUND(1004),
    USER_RESET_PASSWORD_NOT_FOUND(1005),
    USER_RESET_PASSWORD_NO_EMAIL(1006),
    /**
     * Numbers are not kept ascending within a group: these two user codes sit in the 6000 range
     * next to the match codes.
     */
    USER_UPDATE_PASSWORD_EMPTY(6012),
    USER_UPDATE_USER_EMPTY(6013),

    ////////////////////
    //object
    //---------------------------------
    OBJECT_NO_DATA(1802),
    OBJECT_EXISTS(1803),
    OBJECT_NOT_FOUND(1804),


    ////////////////////
    //friend
    //---------------------------------
    FRIEND_INVALID_REQUEST(2001),
    FRIEND_NOT_FOUND(2002),
    FRIEND_MESSAGE_TOO_LONG(2003),
    FRIEND_BLOCKED(2004),
    FRIEND_EXISTING(2005),
    FRIEND_NOT_INVITED(2006),
    FRIEND_RESPONSE_INVALID(2007),
    FRIEND_INVITE_NOT_FOUND(2008),
    FRIEND_INVITE_RESPONDED(2009),
    FRIEND_NOT_INSTALLED(6014),

    ////////////////////
    //facebook
    //---------------------------------
    FACEBOOK_ALREADY_CONNECTED(2801),
    FACEBOOK_NO_TOKEN(2802),
    FACEBOOK_TOKEN_ERROR(2803),
    FACEBOOK_NO_MATCH(2804),
    FACEBOOK_NOT_CONNECTED(2805),
    FACEBOOK_ID_TAKEN(501),



    ////////////////////
    //leaderboard
    //---------------------------------
    LEADERBOARD_BAD_NAME(3001),
    LEADERBOARD_INVALID_RANGE(3002),
    LEADERBOARD_INVALID_SCORE_TYPE(3003),
    LEADERBOARD_MISSING_SCORE(3004),
    LEADERBOARD_FACEBOOK_ERROR(3005),
    LEADERBOARD_INVALID_TYPE(3006),
    LEADERBOARD_INVALID_COUNT_TYPE(3007),
    LEADERBOARD_INVALID_FACEBOOK(1007),





    ////////////////////
    //achievement
    //---------------------------------
    ACHIEVE_BAD_NAME(4001),
    ACHIEVE_INVALID_TYPE(4002),
    ACHIEVE_INVALID_RANGE(4003),
    ACHIEVE_INVALID_PROGRESS(4004),


    ////////////////////
    //inventory
    //---------------------------------
    INVENTORY_MISSING_ITEM(5001),
    INVENTORY_INVALID_ITEM(5002),
    INVENTORY_NOT_ENOUGH_ITEMS(5003),
    INVENTORY_BAD_TYPE(5004),
    INVENTORY_NEGATIVE_VALUE(5005),
    INVENTORY_INVALID_PURCHASE(5006),
    INVENTORY_TOO_MANY_ITEMS(5007),
    INVENTORY_IOS_INVALID_RECEIPT(5008),
    INVENTORY_IOS_BAD_PLATFORM(5009),
    INVENTORY_IOS_DUPLICATE(5010),
    INVENTORY_ANDROID_DUPLICATE(5011),
    INVENTORY_ANDROID_BAD_PLATFORM(5012),
    INVENTORY_ANDROID_WRONG_VERSION(5013),
    INVENTORY_CANNOT_PURCHASE(5016),
    INVENTORY_ANDROID_MISSING_KEY(5017),

    ////////////////////
    //match
    //---------------------------------
    MATCH_SELF(6001),
    MATCH_USER_NOT_FOUND(6002),
    MATCH_GAMES_EXCEEDED(6003),
    MATCH_NOT_FOUND(6004),
    MATCH_REJECTED_MATCH(6005),
    MATCH_CLOSED(6006),
    MATCH_INVALID_MOVE(6007),
    MATCH_WRONG_TURN(6008),
    MATCH_ITEMS_SELECTED(6009),
    MATCH_NUDGE_SELF(6010),
    MATCH_ALREADY_NUDGED(6011),
    MATCH_EXCEEDED_ITEMS(6015),
    /**
     * Shares 6014 with FRIEND_NOT_INSTALLED, which is declared earlier, so GetValue(6014) yields
     * FRIEND_NOT_INSTALLED.
     */
    MATCH_UNKOWN(6014),
    MATCH_MISSING_ITEMS(6016),  // happens if user tries to play back on a turn and they don't have the item to do it
    MATCH_INVALID_REWARD(6666), // happens if user not permitted to award items

    ////////////////////
    //push
    //---------------------------------
    PUSH_UNAVAILABLE(7000),
    PUSH_UDID_TAKEN(7001),
    PUSH_TOKEN_TAKEN(7002),


    ////////////////////
    //general
    //---------------------------------
    ACTION_FAILED(10001),
    /**
     * Shares 10001 with ACTION_FAILED, declared just above. GetValue(10001) therefore returns
     * ACTION_FAILED, and the helper reports "Action failed execution".
     */
    USER_EMAIL_INVALID(10001),
    USER_NAME_INVALID(10002),
    USER_EMAIL_TAKEN(10003),
    USER_NAME_TAKEN(10004),
    USER_NAME_EMAIL_PASSWORD_INVALID(10005),



    ////////////////////
    //purchase
    //---------------------------------
    ACTIVITY_NULL(11001),

    INVALID_KEY (100000);

    /**
     * The number this constant stands for, set once by the constructor and checked by Compare.
     * Values are not unique across constants, so a number can match more than one constant.
     */
    private final int code;
    StatusCodes(int i)
    {
        code = i;
    }
    
    //------------------------------------------------
    public boolean Compare(int i)
    {
        // True only when the stored number equals the argument exactly; no range or grouping is
        // considered.
        if(code == i)
            return true;
        return false;
    }
    
    //------------------------------------------------
    public static StatusCodes GetValue(int _id)
    {
        // Linear scan over values(), which returns the constants in declaration order. That order
        // decides which constant wins when numbers repeat: 1003 gives USER_SIGNIN_ERROR, and 10001
        // gives ACTION_FAILED.
        StatusCodes[] codes = StatusCodes.values();
        for(int i=0; i<codes.length; ++i)
        {
            if(codes[i].Compare(_id))
                return codes[i];
        }

        // Any number without a constant, such as 9, maps here instead of causing an error.
        return StatusCodes.UNKNOWN;
    }
    
    
    //------------------------------------------------
    //------------------------------------------------
    //------------------------------------------------
    public static class StatusCodeHelper
    {
        /**
         * Switches directly on the constant, so passing null throws NullPointerException before
         * any case is checked.
         */
        public static String GetStatusMessage(StatusCodes code)
        {
            // Only the listed constants get specific text. Any other constant, for example
            // APP_VERSION_EXPIRED or USER_NOT_FOUND, matches no case and falls out of the switch.
            switch(code)
            {
                case UNKNOWN:
                    return "Unknown";

                case SUCCESS:
                    return "Success";

                case APP_API_KEY_INVALID:
                    return "Invalid Api Key";

                case APP_SESSION_ID_INVALID:
                    return "Invalid Session";

                case APP_DASHBOARD_VERSION_INVALID:
                    return "The client dashboard version is not valid";

                case APP_VERSION_INVALID:
                    return "The client app version is not valid";

                case APP_UNDER_MAINTENANCE:
                    return "The app is under maintenance";

                case APP_API_CALL_INVALID:
                    return "Invalid api call";

                case JSON_INVALID:
                    return "Not a valid JSON request.";

                case ACTION_FAILED:
                    return "Action failed execution";


            }

            // Shared fallback for every unlisted constant, so their message reads the same as
            // UNKNOWN's and the two cannot be told apart by text.
            return "Unknown";
        }
    }
}
