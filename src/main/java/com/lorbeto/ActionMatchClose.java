/*
 * Closes a match by POSTing an empty request to "/matches/{matchId}/close", logs the response body
 * and then notifies the target. No open or closed match map is touched here and the status is not
 * checked, so the callback runs on any outcome.
 */
package com.lorbeto;

/***********
 * @brief This action is used to close a match
 * @param matchId: id of the target match
 * **********/

public class ActionMatchClose extends LorbetoAction<ActionMatchClose.ILorbeto>{

    private static final String			TAG					= ActionMatchClose.class.getName();
    private static final String  		URL                 = "/matches/";
    private static final String  		URL_SUFFIX          = "/close";

    /**********************************************
     *	Constructors
     *********************************************/

    public ActionMatchClose(LorbetoApp app, String matchId){
        // matchId is concatenated between the two constants as given; "42" gives
        // "/matches/42/close".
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
            getTarget().onActionMatchClose(this);
        }
    }

    /**********************************************
     * 	LorbetoAction Class Callback Interface
     *********************************************/
    public interface ILorbeto
    {
        public void onActionMatchClose    		(ActionMatchClose action);
    }
}
