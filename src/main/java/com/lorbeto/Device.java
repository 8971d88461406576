/*
 * Creates device actions for the app: mute, unmute, push registration and badge setting, each
 * returned as a new action object.
 */
package com.lorbeto;

public final class Device
{
  private static final String TAG = Device.class.getName();
  private LorbetoApp _app;
  
  Device(LorbetoApp app)
  {
    this._app = app;
  }
  
  @SuppressWarnings("deprecation")
  @Override
  protected void finalize() throws Throwable 
  { 
    super.finalize(); 
  }
  
  public ActionDeviceMute mute()
  {
    return new ActionDeviceMute(this._app);
  }
  
  public ActionDeviceUnmute unmute()
  {
    return new ActionDeviceUnmute(this._app);
  }
  
  public ActionDeviceRegister register(String senderId)
  {
    // Registration pairs the app's unique id with the caller's sender id, and both are fixed when
    // the action is created.
    return new ActionDeviceRegister(this._app, this._app.getUniqueAppId(), senderId);
  }
  
  public ActionDeviceSetBadge setDeviceBadge(int badgeNumber)
  {
    return new ActionDeviceSetBadge(this._app, badgeNumber);
  }
  
  static final String UDID = "udid";
  static final String TOKEN = "token";
}
