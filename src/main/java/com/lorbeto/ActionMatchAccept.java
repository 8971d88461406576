/*
 * Accepts a pending match by POSTing an empty request to the match's accept path, logs the raw
 * response body and then hands itself to the target callback. The response status is not checked
 * here, so the target is called on success and failure alike and must read the status itself.
 */
package com.lorbeto;

/***********
 * @brief This action is used to accept a match
 * @param matchId: id of the target match
 ***********/
public class ActionMatchAccept extends LorbetoAction<ActionMatchAccept.ILorbeto>{

    private static final String			TAG					= ActionMatchAccept.class.getName();
    private static final String  		URL                 = "/matches/";
    private static final String  		URL_SUFFIX          = "/accept";

    /**********************************************
     *	Constructors
     *********************************************/

    public ActionMatchAccept(LorbetoApp app, String matchId){
        // For matchId "42" the path becomes "/matches/42/accept".
        super(app, LorbetoHttpRequest.POST, URL + matchId + URL_SUFFIX);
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

        if(hasTarget()) {
            getTarget().onActionMatchAccept(this);
        }
    }

    /**********************************************
     * 	LorbetoAction Class Callback Interface
     *********************************************/
    public interface ILorbeto
    {
        public void onActionMatchAccept    		(ActionMatchAccept action);
    }


}
