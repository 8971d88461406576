package com.lorbeto;

/**
 * Fetches the user's current matches and mirrors them into user().getCurrentMatches().
 */
public class ActionMatchListCurrent extends ActionMatchListBase<ActionMatchListCurrent.ILorbeto> {
    public interface ILorbeto {
        public void onActionMatchCurrentListGet(ActionMatchListCurrent action);
    }
	
	private final static String TAG = ActionMatchListCurrent.class.getName();
	
	private final static String URL         = "/matches/current";
	
	public ActionMatchListCurrent(LorbetoApp app) {
	    super(app, URL);
	}
	
	@Override
	protected void onRequest(LorbetoHttpRequest request) {
		super.onRequest(request);
	}
	

	@Override
	protected void onResponse(LorbetoHttpResponse response) {
	    super.onResponse(response);
	
    	// Clearing before addAll of the inherited matchList replaces the stored matches, so
    	// repeated fetches do not duplicate entries. A failed fetch sets no list and keeps them.
    	if(matchList != null) {
            this.app().user().getCurrentMatches().clear();
            this.app().user().getCurrentMatches().addAll(matchList);
    	}
        
        if(this.hasTarget()) {
            this.getTarget().onActionMatchCurrentListGet(this);
        }
	}
}
