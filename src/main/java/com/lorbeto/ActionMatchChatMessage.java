/*
 * Sends one chat message to a match by POSTing it under the "message" key to the match's message
 * path, the same path that ActionMatchGetChatMessage reads with GET. The text is stored at
 * construction and written into the request body in onRequest. The response is only logged before
 * the target callback runs, whatever the status.
 */
package com.lorbeto;

/***********
 * @brief This action is used to send a new chat message
 * @param matchId: id of the target match
 * @param message: message to send
 ***********/
public class ActionMatchChatMessage extends LorbetoAction<ActionMatchChatMessage.ILorbeto>{
    private static final String			TAG					= ActionMatchChatMessage.class.getName();
    private static final String  		URL                 = "/matches/";
    private static final String  		URL_SUFFIX          = "/message";
    private static final String	 	    MESSAGE        		= "message";

    private String _message;

    /**********************************************
     *	Constructors
     *********************************************/

    public ActionMatchChatMessage(LorbetoApp app, String matchId, String message){
        super(app, LorbetoHttpRequest.POST, URL + matchId + URL_SUFFIX);
        _message = message;
    }

    /**********************************************
     *	LorbetoAction Overrides
     *********************************************/

    protected void onRequest(LorbetoHttpRequest request){
        super.onRequest(request);
        // Written after super.onRequest so the base preparation runs first and the message is
        // added to that same body.
        request.getBody().put(MESSAGE, _message);
    }

    protected void onResponse(LorbetoHttpResponse response){
        super.onResponse(response);
        Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());

        if(hasTarget()) {
            getTarget().onActionMatchChatMessage(this);
        }
    }


    /**********************************************
     * 	LorbetoAction Class Callback Interface
     *********************************************/
    public interface ILorbeto
    {
        public void onActionMatchChatMessage    		(ActionMatchChatMessage action);
    }


}
