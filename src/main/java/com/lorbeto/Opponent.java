/*
 * Holds an opponent's name, avatar and id, set once by the constructor and read only through
 * getters.
 */
package com.lorbeto;

public class Opponent
{
	private String _name;
	private String _avatar;
	private String _id;

	Opponent(String name, String avatar, String id)
	{
		_name = name;
		_id = id;
		_avatar = avatar;
	}

	public String getName()
	{
		return _name;
	}

	public String getId()
	{
		return _id;
	}

	public String getAvatar()
	{
		return _avatar;
	}

}
