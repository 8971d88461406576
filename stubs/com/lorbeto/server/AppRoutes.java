// Part of the stand-in back-end server (see BackendServer): the app and user calls.
package com.lorbeto.server;

import static com.lorbeto.server.BackendServer.map;

import com.lorbeto.server.BackendServer.Call;
import com.lorbeto.server.BackendServer.Fail;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AppRoutes
{
	private static final List<String> LEVELS = Arrays.asList("CRITICAL", "ERROR", "WARNING", "DEBUG", "INFO");

	private final BackendServer _server;

	AppRoutes(BackendServer server)
	{
		_server = server;
		server.route("POST", "/app/log", this::log);
		server.route("GET", "/app/platform", call -> map("current", server.dashboard.get("platform_current"), "minimum", server.dashboard.get("platform_minimum")));
		server.route("GET", "/app/rewards", call -> map("rewards", server.dashboard.get("rewards")));
		server.route("POST", "/user/signup", this::signup);
		server.route("POST", "/user/signin", this::signin);
		server.route("GET", "/user/settings", call -> settings(call.user()));
		server.route("POST", "/user/settings", this::updateSettings);
		server.route("POST", "/user/reset_password", this::resetPassword);
		server.route("GET", "/user/userid_for_username/{name}", call -> map("userid", byName(call.params.get("name"), 1004).id));
	}

	private Map<String, Object> log(Call call) throws Fail
	{
		String level = call.string("level");
		if (!LEVELS.contains(level))
		{
			throw new Fail(901, "level: is invalid");
		}
		_server.log.add(level + ": " + call.string("message"));
		return null;
	}

	private Map<String, Object> signup(Call call) throws Fail
	{
		String email = (String) call.body.get("email");
		String name = (String) call.body.get("username");
		if (email != null)
		{
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+"))
			{
				throw new Fail(1001, "email: is invalid");
			}
			if (find(email) != null)
			{
				throw new Fail(1001, "email: is already taken");
			}
			name = email.substring(0, email.indexOf('@'));
		}
		else if (name == null || name.length() < 3 || name.contains("@"))
		{
			throw new Fail(1001, "name: is invalid");
		}
		if (find(name) != null)
		{
			throw new Fail(1001, "name: is already taken");
		}
		Account account = new Account(_server.newId(), name, email == null ? "" : email);
		_server.accounts.put(account.id, account);
		return map("session_id", newSession(account), "user", map("id", account.id, "name", account.name, "email", account.email));
	}

	private Map<String, Object> signin(Call call) throws Fail
	{
		Object nameOrEmail = call.body.containsKey("email") ? call.body.get("email") : call.body.get("username");
		Account account = find((String) nameOrEmail);
		if (account == null)
		{
			throw new Fail(1002, "user: not found");
		}
		if (account.password == null || !account.password.equals(call.body.get("password")))
		{
			throw new Fail(1003, "password: is wrong");
		}
		return map("session_id", newSession(account), "user", map("id", account.id, "name", account.name));
	}

	private Map<String, Object> settings(Account account)
	{
		return map("user", map("name", account.name, "email", account.email));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> updateSettings(Call call) throws Fail
	{
		Account account = call.user();
		Map<String, Object> changes = (Map<String, Object>) call.body.get("user");
		if (changes == null || changes.isEmpty())
		{
			throw new Fail(6013, "user: is empty");
		}
		for (String key : new String[] { "name", "email" })
		{
			Account other = find((String) changes.get(key));
			if (other != null && other != account)
			{
				throw new Fail(1003, key + ": is already taken");
			}
		}
		if (changes.containsKey("name"))
		{
			account.name = (String) changes.get("name");
		}
		if (changes.containsKey("email"))
		{
			account.email = (String) changes.get("email");
		}
		if (changes.containsKey("new_password"))
		{
			account.password = (String) changes.get("new_password");
		}
		return settings(account);
	}

	private Map<String, Object> resetPassword(Call call) throws Fail
	{
		Object email = call.body.get("email");
		if (!(email instanceof String) || ((String) email).isEmpty())
		{
			throw new Fail(1006, "email: is missing");
		}
		Account account = find((String) email);
		if (account == null || !email.equals(account.email))
		{
			throw new Fail(1005, "email: not found");
		}
		return null;
	}

	/** The user with this name or email, or null; an empty one finds nobody. */
	Account find(String nameOrEmail)
	{
		for (Account account : _server.accounts.values())
		{
			if (nameOrEmail != null && !nameOrEmail.isEmpty() && (nameOrEmail.equals(account.name) || nameOrEmail.equals(account.email)))
			{
				return account;
			}
		}
		return null;
	}

	/** The user with this name; refused with the given code when there is none. */
	Account byName(String name, int code) throws Fail
	{
		Account account = find(name);
		if (account == null)
		{
			throw new Fail(code, "user: not found");
		}
		return account;
	}

	/** Opens a session for the user (used by the Facebook sign-in too). */
	String newSession(Account account)
	{
		String session = UUID.randomUUID().toString();
		_server.sessions.put(session, account.id);
		return session;
	}
}
