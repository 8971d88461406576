/*
 * Holds a friend's user id, name and avatar, set once by the package-private constructor and read
 * only through getters.
 */
package com.lorbeto;

public class FriendLorbeto {
    private String _userId;
    private String _name;
    private String _avatar;

    FriendLorbeto(String userId, String name, String avatar) {
        _userId = userId;
        _name = name;
        _avatar = avatar;
    }

    public String getUserId() {
        return _userId;
    }
    
    public String getName() {
        return _name;
    }

    public String getAvatar() {
        return _avatar;
    }
}
