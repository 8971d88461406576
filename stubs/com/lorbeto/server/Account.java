// Part of the stand-in back-end server (see BackendServer): one signed-up user.
package com.lorbeto.server;

import java.util.LinkedHashSet;
import java.util.Set;

final class Account
{
	final String id;
	String name;
	String email;
	/** Null until the user sets one. */
	String password;
	/** Empty until a Facebook account is connected. */
	String facebookId = "";
	/** Ids of the users this one is friends with. */
	final Set<String> friends = new LinkedHashSet<String>();
	/** Ids of the users this one has played matches with. */
	final Set<String> opponents = new LinkedHashSet<String>();

	Account(String id, String name, String email)
	{
		this.id = id;
		this.name = name;
		this.email = email;
	}
}
