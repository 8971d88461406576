/*
 * Builds datastore actions: each method creates a new create, delete, get or update action bound
 * to the app and returns it to the caller. The class is itself a map of datastore objects keyed by
 * string, but none of these methods reads or writes it.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Map;

public final class Datastore extends HashMap<String, DatastoreObject>
{
  private static final String TAG = Datastore.class.getName();
  private LorbetoApp _app;
  
  Datastore(LorbetoApp app)
  {
    this._app = app;
  }
  
  public ActionDatastoreCreate create(String dsType, String name, Map<String, Object> object)
  {
    return new ActionDatastoreCreate(this._app, dsType, name, object);
  }
  
  public ActionDatastoreDelete delete(String dsType, String name)
  {
    return new ActionDatastoreDelete(this._app, dsType, name);
  }
  
  public ActionDatastoreGet get(String dsType, String name)
  {
    return new ActionDatastoreGet(this._app, dsType, name);
  }
  
  /**
   * Omitting the name passes only the type, which selects the action's other constructor.
   */
  public ActionDatastoreGet get(String dsType)
  {
    return new ActionDatastoreGet(this._app, dsType);
  }
  
  public ActionDatastoreUpdate update(String dsType, String name, Map<String, Object> object)
  {
    return new ActionDatastoreUpdate(this._app, dsType, name, object);
  }
}
