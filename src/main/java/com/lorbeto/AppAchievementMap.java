/*
 * A map of achievements whose no-argument get() just returns a new fetch action; it neither reads
 * nor fills the map.
 */
package com.lorbeto;

import java.util.HashMap;

public final class AppAchievementMap extends HashMap<String, AppAchievement>
{
  private LorbetoApp _app;

  public AppAchievementMap(LorbetoApp app)
  {
    this._app = app;
  }

  public ActionAchievementGetApp get()
  {
    return new ActionAchievementGetApp(this._app);
  }
}
