/*
 * Refreshes the user's closed matches from the completed-matches list. After the base handling,
 * the inherited matchList is copied into the closed map, keyed by match id, and then the target is
 * notified.
 */
package com.lorbeto;

public class ActionMatchGetClosed  extends ActionMatchListBase<ActionMatchGetClosed.ILorbeto>{
    private static final String			TAG					= ActionMatchGetClosed.class.getName();
    private static final String  		URL                 = "/matches/completed";


    public ActionMatchGetClosed(LorbetoApp app) {
        super(app, URL);
    }

    protected void onRequest(LorbetoHttpRequest request){
        super.onRequest(request);
    }

    protected void onResponse(LorbetoHttpResponse response) {

        super.onResponse(response);

        ClosedMatchMap closedMatches = app().getUser().getClosedMatches();

        // Cleared on every response, so a failed request leaves the map empty rather than holding
        // the previous list.
        closedMatches.clear();

        // The list is not set when the response failed.
        if (matchList != null) {
            for (Match match : matchList) {
                // On a repeated id the first match is kept and later copies are skipped.
                if (closedMatches.containsKey(match.getMatchId())) {
                    Lorbeto.LOGE(TAG, "Duplicated match");
                    continue;
                }
                closedMatches.put(match.getMatchId(), match);
            }
        }
        if (hasTarget()) {
            getTarget().onActionMatchCompletedListGet(this);
        }
    }

    /********************************************************
     * 	LorbetoAction Class Callback Interface
     *******************************************************/

    public interface ILorbeto
    {
        public void onActionMatchCompletedListGet    		(ActionMatchGetClosed action);
    }

}
