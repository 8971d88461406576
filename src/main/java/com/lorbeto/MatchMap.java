/*
 * Keys matches by String in a HashMap and offers a Filters view that copies the closed matches
 * into a new map. getCurrent and getCompleted only construct action objects bound to the app and
 * do not read or change this map.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MatchMap extends HashMap<String, Match> {

    private LorbetoApp _app;

    private Filters _filters;

    public MatchMap(LorbetoApp app) {
        _app = app;
        _filters = new Filters();
    }

    public Filters filters() {
        return _filters;
    }

    public ActionMatchListCurrent getCurrent() {
        return new ActionMatchListCurrent(_app);
    }

    public ActionMatchListCompleted getCompleted() {
        return new ActionMatchListCompleted(_app);
    }

    public HashMap<String, Match> filterCurrent() {
        return null;
    }

    public final class Filters {
        public HashMap<String, Match> completed() {
            HashMap<String, Match> matches = new HashMap<String, Match>();

            // Walks the enclosing map's live entry set, so the outer map must not be structurally
            // changed while completed() runs.
            Iterator<?> currentI = MatchMap.this.entrySet().iterator();
            while (currentI.hasNext()) {
                Map.Entry<String, Match> pair = (Map.Entry<String, Match>) currentI.next();
                String key = pair.getKey();
                Match val = pair.getValue();
                // getClosed returns a Boolean that is unboxed here, so a null flag throws;
                // selected entries keep their original keys.
                if (val.getClosed()) {
                    matches.put(key, val);
                }
            }
            return matches;
        }
    }
}
