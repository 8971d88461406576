/*
 * Holds one achievement's fields, set once by the package-private constructor and never
 * reassigned, since there are no setters. The getters hand back the stored Date objects
 * themselves, so a caller that mutates one changes the achievement's date.
 */
package com.lorbeto;

import java.util.Date;

public class AppAchievement
{
  AppAchievement(String id, String app_id, Date created_at,
      Date updated_at, String description, Boolean hidden, String name,
      String title)
  {
    super();
    this._id = id;
    this._app_id = app_id;
    this._created_at = created_at;
    this._updated_at = updated_at;
    this._description = description;
    this._hidden = hidden;
    this._name = name;
    this._title = title;
  }

  private String _id;
  private String _app_id;
  private Date _created_at;
  private Date _updated_at;
  private String _description;
  /**
   * This is a Boolean rather than a boolean, so hidden may be null when no value was supplied.
   */
  private Boolean _hidden;
  private String _name;
  private String _title;

  public String getId() {
    return _id;
  }

  public String getApp_id() {
    return _app_id;
  }

  public Date getCreated_at() {
    return _created_at;
  }

  public Date getUpdated_at() {
    return _updated_at;
  }

  public String getDescription() {
    return _description;
  }

  public Boolean getHidden() {
    return _hidden;
  }

  public String getName() {
    return _name;
  }

  public String getTitle() {
    return _title;
  }
}
