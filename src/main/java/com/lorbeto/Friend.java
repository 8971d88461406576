/*
 * A read-only friend record with a name and an avatar. The two-argument constructor leaves
 * installed at false, while the three-argument one sets it explicitly.
 */
package com.lorbeto;

public class Friend 
{
	Friend(String name, String avatar)
	{
		_name = name;
		_avatar = avatar;
	}
	
	Friend(String name, String avatar, boolean installed)
	{
	  _name = name;
    _avatar = avatar;
    _installed = installed;
	}
	
	private String _name;
	public String getName() { return _name; }
	
	private String _avatar;
	public String getAvatar() { return _avatar; }
	
	private boolean _installed;
	public boolean getInstalled() { return _installed; }
}
