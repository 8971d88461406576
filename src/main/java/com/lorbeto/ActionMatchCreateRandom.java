/*
 * Asks the server to pair the user with a random opponent by POSTing to "/matches/random" with no
 * extra body fields. Parsing comes from the base class. Afterwards any parsed match is wrapped in
 * an OpenMatch and stored in the user's open matches under its id, and the target is notified even
 * when nothing was parsed.
 */
package com.lorbeto;

public class ActionMatchCreateRandom extends ActionMatchCreateBase<ActionMatchCreateRandom.ILorbeto>{
    private static final String			TAG					= ActionMatchCreateRandom.class.getName();
    private static final String  		URL                 = "/matches/random";

    public ActionMatchCreateRandom(LorbetoApp app) {
        super(app, URL);
    }

    protected void onRequest(LorbetoHttpRequest request){
        super.onRequest(request);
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
            OpenMatch openMatch = new OpenMatch(app(),match);
            openMatchesMap.put(match.getMatchId(), openMatch);
        }
        if (hasTarget()) {
            getTarget().onActionMatchCreateRandom(this);
        }
    }

    /********************************************************
     * 	LorbetoAction Class Callback Interface
     *******************************************************/

    public interface ILorbeto
    {
        public void onActionMatchCreateRandom    		(ActionMatchCreateRandom action);
    }

}
