/*
 * Shared response parsing for actions that create or return a single match. Subclasses pass their
 * URL (and optionally a request type), call super.onResponse, and then read the protected match
 * field. This class sets that field from either a full match object nested under "match" or a
 * compact object at the top level of the body. Most missing expected keys are reported through
 * LogStatus with INVALID_KEY and replaced by a default, so a partial body still yields a Match.
 */
package com.lorbeto;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActionMatchCreateBase<T> extends LorbetoAction<T>{

    private static final String			TAG					        = ActionMatchCreateBase.class.getName();

    /**
     * Key of the nested full match object; when it is absent from a successful body, the top-level
     * body is read as a compact match.
     */
    protected static final String	 	DATA 				        = "match";
    protected static final String	 	MATCH_ID 				    = "match_id";
    protected static final String	 	OPPONENT 				    = "opponent";
    protected static final String	 	ID 				            = "id";
    protected static final String	 	USERNAME 				    = "username";
    protected static final String	 	FACEBOOK_ID 				= "facebook_id";
    protected static final String	 	AVATAR_ID 				    = "avatar_id";
    protected static final String	 	TURN 	        		    = "turn";
    protected static final String	 	CLOSED 	        		    = "closed";
    protected static final String	 	RESIGNED 	        		= "resigned";
    protected static final String	 	ACCEPTED 	        		= "accepted";
    protected static final String	 	REJECTED 	        		= "rejected";
    protected static final String	 	NUDGED 	        		    = "nudged";
    protected static final String	 	MOVE_COUNT 	        		= "move_count";
    protected static final String	 	CREATED_AT 	        		= "created_at";
    protected static final String	 	UPDATED_AT 	        		= "updated_at";
    protected static final String	 	APP_VERSION 	            = "app_version";
    protected static final String	 	NEW_MESSAGE 	            = "new_message";
    protected static final String	 	TYPE 	        		    = "type";

    /**
     * Null until a successful response is parsed, and it stays null on failure or on an empty
     * match object; the subclasses shown test it for null before using it.
     */
    protected Match                     match;

    /**
     * Package-private and fixed to POST, as used by the create actions; the public constructor
     * below lets a subclass choose the request type.
     */
    ActionMatchCreateBase(LorbetoApp app, String relativeUrl){
        super(app, LorbetoHttpRequest.POST, relativeUrl);
    }

    /**
     * Note that the arguments come in a different order from the super call, which takes the
     * request type before the URL.
     */
    public ActionMatchCreateBase(LorbetoApp app, String relativeUrl, int requestType){
        super(app, requestType, relativeUrl);
    }

    /**********************************************
     *	LorbetoAction Overrides
     *********************************************/

    protected void onRequest(LorbetoHttpRequest request){
        super.onRequest(request);
    }

    protected void onResponse(LorbetoHttpResponse response){
        super.onResponse(response);
        // A full match under "match" is parsed only on success, and a successful body without it
        // goes through the compact parser on the top-level body. A failed response parses nothing,
        // so match stays null and the server's error code stands.
        if(getStatusCode() == StatusCodes.SUCCESS) {
            // The choice between the two parsers rests only on whether the "match" key exists, not
            // on what it holds.
            if(response.getBody().containsKey(DATA)){
                HashMap<String, Object> matchMap = (HashMap<String, Object>) response.getBody().get(DATA);

                // An empty or null nested object returns early, so match stays null although the
                // status is still success.
                if(matchMap == null || matchMap.size() == 0){
                    Lorbeto.LOGE(TAG, "No match object");
                    return;
                }
                HandleCompleteResponse(matchMap);
            } else {
                HandleCompactResponse(response.getBody());
            }
        }
    }

    /**
     * Reads only the match id and the opponent fields, directly from the top-level body, and
     * builds a Match with the short constructor; no turn, flags or dates are read here.
     */
    private void HandleCompactResponse(Map<String,Object> body) {

// parse compact match object
        String matchId = "";
        // A missing id leaves "" rather than null, unlike the full parser.
        if (body.containsKey(MATCH_ID)) {
            matchId = (String) body.get(MATCH_ID);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, MATCH_ID + ": key not found");
        }

        String opponentId       = null;
        String opponentUsername = null;
        String opponentFbId     = null;
        String opponentAvatarId = null;
        // A present but null opponent is tolerated and leaves all four opponent fields null
        // without any report.
        if(body.containsKey(OPPONENT)) {
            HashMap<String, Object> opponent = (HashMap<String, Object>) body.get(OPPONENT);
            if(opponent != null) {
                if (opponent.containsKey(ID)) {
                    opponentId = (String) opponent.get(ID);
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, ID + ": key not found");
                }
                if (opponent.containsKey(USERNAME)) {
                    opponentUsername = (String) opponent.get(USERNAME);
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, USERNAME + ": key not found");
                }
                if (opponent.containsKey(FACEBOOK_ID)) {
                    opponentFbId = (String) opponent.get(FACEBOOK_ID);
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, FACEBOOK_ID + ": key not found");
                }
                if (opponent.containsKey(AVATAR_ID)) {
                    opponentAvatarId = (String) opponent.get(AVATAR_ID);
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, AVATAR_ID + ": key not found");
                }
            }
        }
        // Always replaces match.
        match = new Match(app(), matchId, opponentUsername, opponentId, opponentFbId, opponentAvatarId);
    }

    /**
     * Reads the nested object field by field, each with a default: null for the opponent fields,
     * "" for turn, app version and type, false for the flags, 0 for the move count and the current
     * time for the dates.
     */
    private void HandleCompleteResponse(HashMap<String, Object> matchMap) {
        String opponentId       = null;
        String opponentUsername = null;
        String opponentFbId     = null;
        String opponentAvatarId = null;

        // match_id is read without a presence check, so a missing key gives a null id with no
        // INVALID_KEY report.
        String matchId = (String) matchMap.get(MATCH_ID);
        if(matchMap.containsKey(OPPONENT)) {
            HashMap<String, Object> opponent = (HashMap<String, Object>) matchMap.get(OPPONENT);
            if(opponent != null) {
                if (opponent.containsKey(ID)) {
                    opponentId = (String) opponent.get(ID);
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, ID + ": key not found");
                }
                if (opponent.containsKey(USERNAME)) {
                    opponentUsername = (String) opponent.get(USERNAME);
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, USERNAME + ": key not found");
                }
                if (opponent.containsKey(FACEBOOK_ID)) {
                    opponentFbId = (String) opponent.get(FACEBOOK_ID);
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, FACEBOOK_ID + ": key not found");
                }
                if (opponent.containsKey(AVATAR_ID)) {
                    opponentAvatarId = (String) opponent.get(AVATAR_ID);
                } else {
                    LogStatus(StatusCodes.INVALID_KEY, AVATAR_ID + ": key not found");
                }
            }
        }
        // turn is kept as the string the server sent; it is not checked against the user or the
        // opponent here.
        String turn = "";
        if (matchMap.containsKey(TURN)) {
            turn = (String) matchMap.get(TURN);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, TURN + ": key not found");
        }

        Boolean closed       = false;
        if(matchMap.containsKey(CLOSED)) {
            closed       = (Boolean) matchMap.get(CLOSED);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, CLOSED + ": key not found");
        }

        Boolean resigned       = false;
        if(matchMap.containsKey(RESIGNED)) {
            resigned       = (Boolean) matchMap.get(RESIGNED);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, RESIGNED + ": key not found");
        }

        Boolean accepted       = false;
        if(matchMap.containsKey(ACCEPTED)) {
            accepted       = (Boolean) matchMap.get(ACCEPTED);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, ACCEPTED + ": key not found");
        }

        Boolean rejected       = false;
        if(matchMap.containsKey(REJECTED)) {
            rejected       = (Boolean) matchMap.get(REJECTED);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, REJECTED + ": key not found");
        }

        // nudged is the one flag treated as optional: a missing key keeps false and nothing is
        // reported.
        Boolean nudged  = false;
        if(matchMap.containsKey(NUDGED)) {
            nudged       = (Boolean) matchMap.get(NUDGED);
        }

        int moveCount = 0;
        if (matchMap.containsKey(MOVE_COUNT)) {
            moveCount = (Integer) matchMap.get(MOVE_COUNT);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, MOVE_COUNT + ": key not found");
        }

        // seconds is reused for both timestamps, which arrive as whole seconds. Each is widened to
        // long before the multiplication, so the product cannot overflow int; for example, 3600
        // becomes new Date(3600000).
        Integer seconds = 0;
        // Defaults to the time of parsing when the key is missing.
        Date createdAt = new Date();
        if (matchMap.containsKey(CREATED_AT)) {
            seconds = (Integer) matchMap.get(CREATED_AT);
            createdAt    = new Date(seconds.longValue() * 1000L);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, CREATED_AT + ": key not found");
        }

        Date updatedAt = new Date();
        if (matchMap.containsKey(UPDATED_AT)) {
            seconds = (Integer) matchMap.get(UPDATED_AT);
            updatedAt    = new Date(seconds.longValue() * 1000L);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, UPDATED_AT + ": key not found");
        }

        String appVersion = "";
        if (matchMap.containsKey(APP_VERSION)) {
            appVersion = (String) matchMap.get(APP_VERSION);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, APP_VERSION + ": key not found");
        }
        Boolean newMessage = false;
        if (matchMap.containsKey(NEW_MESSAGE)) {
            newMessage = (Boolean) matchMap.get(NEW_MESSAGE);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, NEW_MESSAGE + ": key not found");
        }

        String type = "";
        if (matchMap.containsKey(TYPE)) {
            type = (String) matchMap.get(TYPE);
        } else {
            LogStatus(StatusCodes.INVALID_KEY, TYPE + ": key not found");
        }
        Boolean random = false;
        // Only the exact string "random" marks the match as random; a missing type leaves "" and
        // so false.
        if (type.equals("random")) {
            random = true;
        }

        // The arguments are positional. Keep this order in step with the Match constructor, since
        // several adjacent Booleans would accept a swap without any compile error.
        match = new Match(app(), matchId, opponentUsername, opponentId, opponentFbId,
                opponentAvatarId, turn, closed, resigned, rejected,
                createdAt, updatedAt, moveCount, newMessage,
                nudged, closed, random, accepted, appVersion);
    }
}
