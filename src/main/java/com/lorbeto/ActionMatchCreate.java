/*
 * Starts a match against a named opponent. The request body carries the opponent name, the base
 * class parses the returned match, and this class stores it in the user's open matches before
 * calling the target. super.onResponse must run first because it fills the inherited match field
 * read here.
 */
package com.lorbeto;

public class ActionMatchCreate extends ActionMatchCreateBase<ActionMatchCreate.ILorbeto>{

    private static final String			TAG					= ActionMatchCreate.class.getName();
    private static final String  		URL                 = "/matches";

    private String                      _opponentName;

    /**********************************************
     *	Constructors
     *********************************************/

    public ActionMatchCreate(LorbetoApp app, String opponentName){
        super(app, URL);
        _opponentName       = opponentName;
    }

    /**********************************************
     *	LorbetoAction Overrides
     *********************************************/

    protected void onRequest(LorbetoHttpRequest request){
        super.onRequest(request);
        // The name goes under the base's "opponent" key, the same key the base reads the opponent
        // object from in the response.
        request.getBody().put(OPPONENT, _opponentName);
    }

    protected void onResponse(LorbetoHttpResponse response) {

        super.onResponse(response);

        Lorbeto.LOGI(TAG, "response:" + response.getBody().toString());

        OpenMatchMap openMatchesMap = app().getUser().getOpenedMatches();

        if (match == null) {
            // A refused request parses no match, so the map is left as it is.
        } else if (openMatchesMap.containsKey(match.getMatchId())) {
            OpenMatch openMatch = new OpenMatch(app(),match);
            openMatchesMap.put(match.getMatchId(), openMatch);
        } else {
            OpenMatch openMatch = new OpenMatch(app(), match);
            openMatchesMap.put(match.getMatchId(), openMatch);
        }
        if (hasTarget()) {
            getTarget().onActionMatchCreate(this);
        }
    }
    /**********************************************
     * 	LorbetoAction Class Callback Interface
     *********************************************/

    public interface ILorbeto
    {
        public void onActionMatchCreate    		(ActionMatchCreate action);
    }

}
