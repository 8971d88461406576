/*
 * A read-only record of one Facebook friend that combines the Facebook profile fields with the
 * matching user id and username. All values are set once by the package-private constructor and
 * exposed only through getters.
 */
package com.lorbeto;

public class FriendFacebook
{
  FriendFacebook(String firstName, String lastName, String facebook_id, String user_id, String username, 
      Boolean silhouette, String pictureUrl)
  {
    _firstName = firstName;
    _lastName = lastName;
    _facebook_id = facebook_id;
    _user_id = user_id;
    _username = username; 
    _silhouette = silhouette;
    _pictureUrl = pictureUrl;
  }
    
  private String _firstName;
  public String getFirstName() { return _firstName; }
  
  private String _lastName;
  public String getLastName() { return _lastName; }
  
  private String _facebook_id;
  public String getFacebook_id() { return _facebook_id; }
  
  private String _user_id;
  public String getUser_id() { return _user_id; }
    
  private String _username;
  public String getUsername() { return _username; }
    
  /**
   * This is boxed, so isSilhouette can return null when the constructor was given null.
   */
  private Boolean _silhouette;
  public Boolean isSilhouette() { return _silhouette; }
  
  private String _pictureUrl;
  public String getPictureUrl() { return _pictureUrl; }  
}
