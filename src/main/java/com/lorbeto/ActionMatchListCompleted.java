/*
 * Passes the completed-matches path to ActionMatchListBase and, after the base response handling,
 * calls the target if one is set. Unlike the current-match fetch, it copies nothing into the
 * user's stored matches.
 */
package com.lorbeto;

public class ActionMatchListCompleted extends ActionMatchListBase<ActionMatchListCompleted.ILorbeto> {
    public interface ILorbeto {
        public void onActionMatchCompletedListGet(ActionMatchListCompleted action);
    }
	
	private final static String TAG = ActionMatchListCompleted.class.getName();
	
	private final static String URL         = "/matches/completed";
	
	
	public ActionMatchListCompleted(LorbetoApp app) {
	    super(app, URL);
	}
	
	
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
	}
	

	@Override
	protected void onResponse(LorbetoHttpResponse response) {
	    super.onResponse(response);
	
        if(this.hasTarget())
        {
            this.getTarget().onActionMatchCompletedListGet(this);
        }
	}
}
