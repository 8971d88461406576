/*
 * Represents one datastore entry with a name, a type, an id, a free-form data map and two
 * timestamps. convert builds one from a parsed response map using the key constants declared here,
 * and returns null when given null.
 */
package com.lorbeto;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DatastoreObject
{
  /**
   * These keys name the fields of the server's object map; convert reads six of them.
   */
  static final String OBJECT = "object";
  static final String OBJECTS = "objects";
  static final String ID = "id";
  static final String NAME = "name";
  static final String TYPE = "type";
  static final String DATA = "data";
  static final String CREATED_AT = "created_at";
  static final String UPDATED_AT = "updated_at";
  
  DatastoreObject(String name, String dsType, String id, Map<String, Object> data, Date createdAt, Date updatedAt)
  {
    this._name = name;
    this._type = dsType;
    this._id = id;
    this._data = data;
    // A null data map is replaced with an empty one, so getData never returns null.
    if (this._data == null) {
      this._data = new HashMap<String, Object>();
    }
    
    this._createdAt = createdAt;
    this._updatedAt = updatedAt;
  }
  
  private String _name;
  public String getName() {  return _name; }
  
  private String _type;
  public String getType() { return _type; }
  
  private String _id;
  public String getId() { return this._id; }
  
  private Map<String, Object> _data;
  public Map<String, Object> getData() { return this._data; }
  
  private Date _createdAt;
  public Date getCreatedAt() { return this._createdAt; }
  
  private Date _updatedAt;
  public Date getUpdatedAt() { return this._updatedAt; }
  
  static DatastoreObject convert(Map<String, Object> object)
  {
    // Values of other types under these keys fail the casts with ClassCastException, and data must
    // be a HashMap rather than just any Map.
    if (object != null)
    {
      String id = (String)object.get(ID);
      String name = (String)object.get(NAME);
      String dsType = (String)object.get(TYPE);
      @SuppressWarnings("unchecked")
      Map<String, Object> data = (HashMap<String, Object>)object.get(DATA);
      // Timestamps must arrive as Long epoch milliseconds; for example, 1000L becomes one second
      // after the epoch. Unboxing a missing key throws NullPointerException.
      Date createdAt = new Date((Long)object.get(CREATED_AT));
      Date updatedAt = new Date((Long)object.get(UPDATED_AT));
      return new DatastoreObject(name, dsType, id, data, createdAt, updatedAt);
    }
    
    return null;
  }
}
