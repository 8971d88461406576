/*
 * A map of matches whose no-argument get() returns a new closed-match fetch action without
 * touching the map.
 */
package com.lorbeto;

import java.util.HashMap;

public final class ClosedMatchMap extends HashMap<String, Match>
{
  private LorbetoApp _app;
  
  public ClosedMatchMap(LorbetoApp app)
  {
    this._app = app;
  }
  
  public ActionMatchGetClosed get()  
  {
    return new ActionMatchGetClosed(this._app);
  }
}
