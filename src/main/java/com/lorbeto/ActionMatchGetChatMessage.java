/*
 * Loads the full chat history of one match with a GET on the match's message path and replaces
 * that match's chatMessages in the user's open matches. onResponse converts each entry of the
 * "messages" array into a ChatMessage, then looks up the open match by the id kept from the
 * constructor. The list is stored only if that match is already in the open map. Every path
 * through onResponse calls the target exactly once when one is set, either from one of the early
 * returns or from the final call.
 */
package com.lorbeto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/***********
 * @brief This action is used to get the chat messages of a given match
 * @param match_id: id of the target match
 * @GET
 ***********/
public class ActionMatchGetChatMessage extends LorbetoAction<ActionMatchGetChatMessage.ILorbeto>{
    private static final String			TAG					= ActionMatchGetChatMessage.class.getName();
    private static final String  		URL 		        = "/matches/";
    private static final String  		URL_SUFFIX          = "/message";
    /**
     * The response keys differ from the send action: the list is under "messages" and each
     * message's text under "data".
     */
    private static final String	 		DATA 				= "messages";
    private static final String	 		CREATED_AT 			= "created_at";
    private static final String	 		MESSAGE 			= "data";
    private static final String	 		READ 			    = "read";
    private static final String	 		USER_APP_DATUM_ID 	= "user_app_datum_id";

    /**
     * Kept separately because the URL only embeds it; it is the key used to find the open match to
     * update.
     */
    private String _matchId;
    /**********************************************
     *	Constructors
     *********************************************/
    public ActionMatchGetChatMessage(LorbetoApp app, String matchId){
        super(app, LorbetoHttpRequest.GET, URL + matchId + URL_SUFFIX);
        _matchId = matchId;
    }

    /**********************************************
     *	LorbetoAction Overrides
     *********************************************/

    protected void onRequest(LorbetoHttpRequest request){
        super.onRequest(request);
    }

    protected void onResponse(LorbetoHttpResponse response){
        super.onResponse(response);

        Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());

        if (getStatusCode() == StatusCodes.SUCCESS) {
            if(response.getBody().containsKey(DATA)){
                // containsKey passes for a key mapped to null, which is why the null test below is
                // still needed.
                ArrayList<HashMap<String, Object>> messages = (ArrayList<HashMap<String, Object>>) response.getBody().get(DATA);

                // A null list returns here after notifying the target, and the match keeps its
                // previous messages. An empty list is stored like any other.
                if (messages == null) {
                    Lorbeto.LOGE(TAG, "No messages object");
                    if(hasTarget()) {
                        getTarget().onActionMatchGetChatMessage(this);
                    }
                    return;
                }

                ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();

                // Every entry produces a message. Missing fields fall back to "" for the user id
                // and text, false for read and the parse time for created_at, and each gap is
                // reported as INVALID_KEY.
                for (int iChatMessage = 0; iChatMessage < messages.size(); iChatMessage++) {
                    HashMap<String, Object> messageMap = messages.get(iChatMessage);

                    String userId   = "";
                    String msg      = "";
                    Boolean read    = false;

                    if(messageMap.containsKey(USER_APP_DATUM_ID)) {
                        userId                  = (String) messageMap.get(USER_APP_DATUM_ID);
                    } else {
                        LogStatus(StatusCodes.INVALID_KEY, USER_APP_DATUM_ID + ": key not found");
                    }
                    if(messageMap.containsKey(MESSAGE)) {
                        msg                     = (String) messageMap.get(MESSAGE);
                    } else {
                        LogStatus(StatusCodes.INVALID_KEY, MESSAGE + ": key not found");
                    }
                    Integer seconds         = 0;
                    Date createdAt          = new Date();
                    if(messageMap.containsKey(CREATED_AT)) {
                        seconds                 = (Integer) messageMap.get(CREATED_AT);
                        // The seconds are widened to long before scaling to milliseconds, so 120
                        // becomes new Date(120000).
                        createdAt               = new Date(seconds.longValue() * 1000L);
                    } else {
                        LogStatus(StatusCodes.INVALID_KEY, CREATED_AT + ": key not found");
                    }
                    if(messageMap.containsKey(READ)) {
                        read                    = (Boolean) messageMap.get(READ);
                    } else {
                        LogStatus(StatusCodes.INVALID_KEY, READ + ": key not found");
                    }

                    ChatMessage chatMessage = new ChatMessage(userId, msg, createdAt, read);

                    chatMessages.add(chatMessage);
                }
                // The list is built before this check, so messages for a match not yet in the open
                // map are parsed and then dropped; the open matches must be refreshed first.
                if (!app().getUser().getOpenedMatches().containsKey(_matchId)){
                    Lorbeto.LOGE(TAG, "Refresh current match list first");
                    if(hasTarget()) {
                        getTarget().onActionMatchGetChatMessage(this);
                    }
                    return;
                }
                OpenMatchMap openMatches = app().getUser().getOpenedMatches();
                OpenMatch match = openMatches.get(_matchId);
                // Catches an id that is present in the map but mapped to null.
                if (match == null){
                    Lorbeto.LOGE(TAG, "Refresh current match list first");
                    if(hasTarget()) {
                        getTarget().onActionMatchGetChatMessage(this);
                    }
                    return;
                }
                // Replacing the list rather than merging means any message absent from this
                // response disappears from the match.
                match.chatMessages = chatMessages;
            } else {
                // A successful body without "messages" leaves the match untouched and still
                // reaches the callback below.
                LogStatus(StatusCodes.INVALID_KEY, DATA + ": key not found");
            }
        }
        if(hasTarget()) {
            getTarget().onActionMatchGetChatMessage(this);
        }
    }


    /**********************************************
     * 	LorbetoAction Class Callback Interface
     *********************************************/
    public interface ILorbeto
    {
        public void onActionMatchGetChatMessage    		(ActionMatchGetChatMessage action);
    }
}
