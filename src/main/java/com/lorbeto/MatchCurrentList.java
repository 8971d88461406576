/*
 * Holds the current matches as a list and splits them into two new lists by whose turn it is,
 * comparing each match's turn value with the app user's id; get() only builds a new list action
 * bound to the same app.
 */
package com.lorbeto;

import java.util.ArrayList;

public final class MatchCurrentList extends ArrayList<Match> {

    private LorbetoApp _app;

    public MatchCurrentList(LorbetoApp app) {
        _app = app;
    }

    public ActionMatchListCurrent get() {
        return new ActionMatchListCurrent(_app);
    }

    public ArrayList<Match> getMyTurnMatches() {
        ArrayList<Match> allMatches = this;
        ArrayList<Match> myTurn = new ArrayList<Match>();

        if (allMatches.isEmpty()) {
            return myTurn;
        }
        for (Match match : allMatches) {
            // getTurn().equals is called on the match, so a match with a null turn throws; the
            // user id is read again for every match.
            if (match.getTurn().equals(_app.user().getId())) {
                myTurn.add(match);
            }
        }
        return myTurn;
    }

    public ArrayList<Match> getTheirTurnMatches() {
        ArrayList<Match> allMatches = this;
        ArrayList<Match> theirTurn = new ArrayList<Match>();

        if (allMatches.isEmpty()) {
            return theirTurn;
        }
        for (Match match : allMatches) {
            // Exact complement of getMyTurnMatches, so together the two results hold every match
            // in this list once.
            if (!match.getTurn().equals(_app.user().getId())) {
                theirTurn.add(match);
            }
        }
        return theirTurn;
    }
}
