// Part of the stand-in back-end server (see BackendServer): the Facebook and friends calls.
package com.lorbeto.server;

import static com.lorbeto.server.BackendServer.map;

import com.lorbeto.server.BackendServer.Call;
import com.lorbeto.server.BackendServer.Fail;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FriendRoutes
{
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
	private static final List<String> RESPONSES = Arrays.asList("accept", "reject", "block");

	/** A friend invitation: to a user, or to an email nobody has signed up with. */
	private static final class Invitation
	{
		String id;
		Account from;
		Account to;
		String email;
		Object message;
		String response = "pending";
		String responseMessage = "";
		String createdAt;
		String updatedAt;
	}

	private final BackendServer _server;
	private final List<Invitation> _invitations = new ArrayList<Invitation>();

	FriendRoutes(BackendServer server)
	{
		_server = server;
		server.route("POST", "/facebook/signin", this::facebookSignin);
		server.route("POST", "/facebook/connect", this::facebookConnect);
		server.route("POST", "/facebook/deauthorize", this::facebookDeauthorize);
		server.route("GET", "/facebook/friends", this::facebookFriends);
		server.route("POST", "/friends/invite", this::invite);
		server.route("GET", "/friends/invitations", this::invitations);
		server.route("GET", "/friends/invited", this::invited);
		server.route("POST", "/friends/response/{id}", this::respond);
		server.route("POST", "/friends/delete/{name}", this::delete);
		server.route("POST", "/friends/opponents", this::opponents);
	}

	private Map<String, Object> facebookSignin(Call call) throws Fail
	{
		Map<String, Object> facebook = facebookUser(call.body.get("token"));
		String facebookId = (String) facebook.get("facebook_id");
		Account account = holder(facebookId);
		if (account == null)
		{
			String id = _server.newId();
			String name = (String) facebook.get("username");
			account = new Account(id, _server.app.find(name) == null ? name : name + id, "");
			account.facebookId = facebookId;
			_server.accounts.put(id, account);
		}
		return map("session_id", _server.app.newSession(account), "user", map("id", account.id, "name", account.name, "facebook_id", account.facebookId));
	}

	private Map<String, Object> facebookConnect(Call call) throws Fail
	{
		Account account = call.user();
		String facebookId = (String) facebookUser(call.body.get("token")).get("facebook_id");
		if (!account.facebookId.isEmpty())
		{
			throw new Fail(2801, "facebook: is already connected");
		}
		if (holder(facebookId) != null)
		{
			throw new Fail(501, "facebook_id: is already taken");
		}
		account.facebookId = facebookId;
		return null;
	}

	private Map<String, Object> facebookDeauthorize(Call call) throws Fail
	{
		Account account = call.user();
		if (account.facebookId.isEmpty())
		{
			throw new Fail(2805, "facebook: is not connected");
		}
		account.facebookId = "";
		return null;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> facebookFriends(Call call) throws Fail
	{
		List<Object> friends = (List<Object>) facebookUser(call.query.get("access_token")).get("friends");
		List<Object> data = new ArrayList<Object>();
		for (Map<String, Object> user : facebookUsers())
		{
			if (friends.contains(user.get("facebook_id")))
			{
				Account account = holder((String) user.get("facebook_id"));
				// Every friend gets the same silhouette picture with an empty url, whereas
				// Facebook's Graph API gives each user's own picture.
				data.add(map("first_name", user.get("first_name"), "last_name", user.get("last_name"), "facebook_id", user.get("facebook_id"),
						"username", account == null ? user.get("username") : account.name,
						"user_id", account == null ? "" : account.id, "picture", map("data", map("is_silhouette", true, "url", ""))));
			}
		}
		return map("data", data);
	}

	private Map<String, Object> invite(Call call) throws Fail
	{
		Account account = call.user();
		Invitation invitation = new Invitation();
		invitation.from = account;
		invitation.email = (String) call.body.get("email");
		if (call.body.get("username") != null)
		{
			invitation.to = _server.app.byName((String) call.body.get("username"), 2002);
		}
		else if (invitation.email != null)
		{
			invitation.to = _server.app.find(invitation.email);
		}
		else
		{
			throw new Fail(2001, "email or username: is missing");
		}
		if (invitation.to == account)
		{
			throw new Fail(2001, "user: can't invite oneself");
		}
		if (invitation.to != null && account.friends.contains(invitation.to.id))
		{
			throw new Fail(2005, "friend: already exists");
		}
		for (Invitation other : _invitations)
		{
			if (invitation.to != null && other.from == account && other.to == invitation.to && other.response.equals("block"))
			{
				throw new Fail(2004, "friend: has blocked you");
			}
		}
		invitation.id = _server.newId();
		invitation.message = call.body.get("message");
		invitation.createdAt = invitation.updatedAt = DATE.format(Instant.now());
		_invitations.add(invitation);
		return null;
	}

	private Map<String, Object> invitations(Call call) throws Fail
	{
		Account account = call.user();
		List<Object> data = new ArrayList<Object>();
		for (Invitation invitation : _invitations)
		{
			if (invitation.to == account)
			{
				data.add(map("_id", invitation.id, "message", invitation.message, "response_message", invitation.responseMessage, "created_at", invitation.createdAt,
						"updated_at", invitation.updatedAt, "username", invitation.from.name, "type", invitation.response));
			}
		}
		return map("data", data);
	}

	/** The invitations the caller sent that were not refused. */
	private Map<String, Object> invited(Call call) throws Fail
	{
		Account account = call.user();
		List<Object> data = new ArrayList<Object>();
		for (Invitation invitation : _invitations)
		{
			if (invitation.from == account && (invitation.response.equals("pending") || invitation.response.equals("accept")))
			{
				data.add(map("name", invitation.to == null ? invitation.email : invitation.to.name, "avatar", "", "installed", invitation.to != null));
			}
		}
		return map("data", data);
	}

	private Map<String, Object> respond(Call call) throws Fail
	{
		Account account = call.user();
		Invitation invitation = null;
		for (Invitation other : _invitations)
		{
			if (other.id.equals(call.params.get("id")) && other.to == account)
			{
				invitation = other;
			}
		}
		if (invitation == null)
		{
			throw new Fail(2008, "invitation: not found");
		}
		if (!invitation.response.equals("pending"))
		{
			throw new Fail(2009, "invitation: already answered");
		}
		if (!RESPONSES.contains(call.body.get("response")))
		{
			throw new Fail(2007, "response: is invalid");
		}
		invitation.response = (String) call.body.get("response");
		invitation.responseMessage = call.body.get("message") == null ? "" : (String) call.body.get("message");
		invitation.updatedAt = DATE.format(Instant.now());
		if (invitation.response.equals("accept"))
		{
			account.friends.add(invitation.from.id);
			invitation.from.friends.add(account.id);
		}
		return null;
	}

	/** Ends a friendship; the invitations between the two go with it. */
	private Map<String, Object> delete(Call call) throws Fail
	{
		Account account = call.user();
		Account friend = _server.app.byName(call.params.get("name"), 2002);
		if (!account.friends.remove(friend.id))
		{
			throw new Fail(2002, "friend: not found");
		}
		friend.friends.remove(account.id);
		_invitations.removeIf(invitation -> (invitation.from == account && invitation.to == friend) || (invitation.from == friend && invitation.to == account));
		return null;
	}

	/** The users the caller has played matches with, then its friends, up to the limit. */
	private Map<String, Object> opponents(Call call) throws Fail
	{
		Account account = call.user();
		Set<String> ids = new LinkedHashSet<String>(account.opponents);
		ids.addAll(account.friends);
		int limit = Integer.parseInt(call.query.getOrDefault("limit", "" + ids.size()));
		List<Object> data = new ArrayList<Object>();
		for (String id : ids)
		{
			if (data.size() < limit)
			{
				data.add(map("_id", id, "name", _server.accounts.get(id).name, "avatar", ""));
			}
		}
		return map("data", data);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> facebookUsers()
	{
		return (List<Map<String, Object>>) _server.dashboard.get("facebook_users");
	}

	/** The test Facebook user a token stands for. */
	private Map<String, Object> facebookUser(Object token) throws Fail
	{
		if (token == null || "".equals(token))
		{
			throw new Fail(2802, "token: is missing");
		}
		// Tokens are matched against the dashboard's facebook_users list, so no request ever goes
		// to Facebook, which is where a real access token is checked and tied to a user and
		// friends.
		for (Map<String, Object> user : facebookUsers())
		{
			if (token.equals(user.get("token")))
			{
				return user;
			}
		}
		throw new Fail(2803, "token: is invalid");
	}

	/** The user this Facebook account is connected to, or null. */
	private Account holder(String facebookId)
	{
		for (Account account : _server.accounts.values())
		{
			if (account.facebookId.equals(facebookId))
			{
				return account;
			}
		}
		return null;
	}
}
