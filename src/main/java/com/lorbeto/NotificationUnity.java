/*
 * Forwards notification events to Unity by calling UnitySendMessage on a fixed object name with
 * the method onMessage, onRegister or onError. Each call is sent only when a Unity activity
 * exists. The single instance is created lazily with double-checked locking.
 */
package com.lorbeto;

import com.unity3d.player.UnityPlayer;

public class NotificationUnity {
    private static final String TAG = NotificationUnity.class.getName();

    private static final String UNITY_MESSAGE_OBJECT_NAME = "Y29tLmt1bWFrb3JlLk5vdGlmaWNhdGlvbg==";
    private static final String UNITY_MESSAGE_ON_MESSAGE = "onMessage";
    private static final String UNITY_MESSAGE_ON_REGISTER = "onRegister";
    private static final String UNITY_MESSAGE_ON_ERROR = "onError";


    /**
     * volatile is required for the double-checked locking in getInstance, so no thread sees a
     * partly built instance.
     */
    private static volatile NotificationUnity _instance;

    static NotificationUnity getInstance()  {
        if (_instance == null) {
            synchronized (NotificationUnity.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (_instance == null) {
                    _instance = new NotificationUnity();
                }
            }
        }
        return _instance;
    }

    static boolean IsUnity()
    {
        // A null currentActivity means no Unity player is running; every Raise method then drops
        // its event silently.
        if (UnityPlayer.currentActivity != null) {
            return true;
        }
        return false;
    }

    void RaiseNotification( NotificationPackage pack ) {
        if (IsUnity()) {
            // pack.serialize() runs only when Unity is present, so no serialization work is done
            // otherwise.
            UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT_NAME,
                    UNITY_MESSAGE_ON_MESSAGE, pack.serialize());
        }
    }

    void RaiseError( final String msg ) {
        if (IsUnity()) {
            UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT_NAME,
                    UNITY_MESSAGE_ON_ERROR, msg);
        }
    }

    void RaiseRegister( final String token ) {
        if (IsUnity()) {
            UnityPlayer.UnitySendMessage(UNITY_MESSAGE_OBJECT_NAME,
                    UNITY_MESSAGE_ON_REGISTER, token);
        }
    }

}
