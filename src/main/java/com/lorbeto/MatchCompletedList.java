/*
 * A list of matches whose no-argument get() returns a new completed-matches fetch action for the
 * app.
 */
package com.lorbeto;

import java.util.ArrayList;

final public class MatchCompletedList extends ArrayList<Match> {
	
	private LorbetoApp _app;
	
	public MatchCompletedList(LorbetoApp app) {
		_app = app;
	}

	public ActionMatchListCompleted get() {
		return new ActionMatchListCompleted(_app); 
	}
}
