// Part of the stand-in back-end server (see BackendServer): the match and match chat calls.
package com.lorbeto.server;

import static com.lorbeto.server.BackendServer.map;

import com.lorbeto.server.BackendServer.Call;
import com.lorbeto.server.BackendServer.Fail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MatchRoutes
{
	/** One match between two users; the second is null while a random match waits. */
	private static final class Game
	{
		final String id;
		final String type;
		final String appVersion;
		final int createdAt = now();
		int updatedAt = createdAt;
		String first;
		String second;
		String turn;
		boolean closed;
		boolean resigned;
		boolean accepted;
		boolean rejected;
		boolean nudged;
		final List<Map<String, Object>> moves = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();

		Game(String id, String type, String appVersion, String first)
		{
			this.id = id;
			this.type = type;
			this.appVersion = appVersion;
			this.first = first;
			this.turn = first;
		}

		String other(String userId)
		{
			return userId.equals(first) ? second : first;
		}
	}

	private final BackendServer _server;
	/** Matches by id. */
	private final Map<String, Game> _games = new LinkedHashMap<String, Game>();

	MatchRoutes(BackendServer server)
	{
		_server = server;
		server.route("POST", "/matches", this::create);
		server.route("POST", "/matches/random", this::createRandom);
		server.route("GET", "/matches/current", call -> list(call.user(), false));
		server.route("GET", "/matches/completed", call -> list(call.user(), true));
		server.route("GET", "/matches/{id}/status", call -> map("match", view(game(call), call.user().id)));
		server.route("GET", "/matches/{id}/moves", this::moves);
		server.route("POST", "/matches/{id}/move", this::move);
		server.route("POST", "/matches/{id}/select_items", this::selectItems);
		server.route("POST", "/matches/{id}/nudge", this::nudge);
		server.route("POST", "/matches/{id}/accept", call -> answer(call, true));
		server.route("POST", "/matches/{id}/reject", call -> answer(call, false));
		server.route("POST", "/matches/{id}/resign", this::resign);
		server.route("POST", "/matches/{id}/close", call -> close(game(call)));
		server.route("POST", "/matches/{id}/message", this::sendMessage);
		server.route("GET", "/matches/{id}/message", this::messages);
	}

	private static int now()
	{
		return (int) (System.currentTimeMillis() / 1000);
	}

	private Map<String, Object> create(Call call) throws Fail
	{
		Account user = call.user();
		Account opponent = _server.app.byName(call.string("opponent"), 6002);
		if (opponent == user)
		{
			throw new Fail(6001, "opponent: is yourself");
		}
		Game game = newGame(call, "invite", user);
		pair(game, opponent);
		return map("match", view(game, user.id));
	}

	private Map<String, Object> createRandom(Call call) throws Fail
	{
		Account user = call.user();
		for (Game game : _games.values())
		{
			if (game.type.equals("random") && game.second == null && !game.first.equals(user.id))
			{
				pair(game, user);
				return map("match", view(game, user.id));
			}
		}
		return map("match", view(newGame(call, "random", user), user.id));
	}

	private Game newGame(Call call, String type, Account creator)
	{
		Game game = new Game(_server.newId(), type, call.headers.getFirst("App-Version"), creator.id);
		_games.put(game.id, game);
		return game;
	}

	/** Makes the user the match's second player, and each player the other's opponent. */
	private void pair(Game game, Account user)
	{
		game.second = user.id;
		if (game.turn == null)
		{
			game.turn = user.id;
		}
		_server.accounts.get(game.first).opponents.add(user.id);
		user.opponents.add(game.first);
	}

	private Map<String, Object> list(Account user, boolean closed)
	{
		List<Map<String, Object>> matches = new ArrayList<Map<String, Object>>();
		for (Game game : _games.values())
		{
			if (game.closed == closed && (user.id.equals(game.first) || user.id.equals(game.second)))
			{
				matches.add(view(game, user.id));
			}
		}
		return map("matches", matches);
	}

	/** The match as the given player sees it. */
	private Map<String, Object> view(Game game, String userId)
	{
		Account opponent = game.other(userId) == null ? null : _server.accounts.get(game.other(userId));
		boolean newMessage = false;
		for (Map<String, Object> message : game.messages)
		{
			newMessage |= !userId.equals(message.get("user_app_datum_id")) && !(Boolean) message.get("read");
		}
		return map("match_id", game.id,
			"opponent", opponent == null ? null : map("id", opponent.id, "username", opponent.name, "facebook_id", opponent.facebookId, "avatar_id", ""),
			"turn", game.turn, "closed", game.closed, "resigned", game.resigned, "accepted", game.accepted, "rejected", game.rejected,
			"move_count", game.moves.size(), "created_at", game.createdAt, "updated_at", game.updatedAt, "app_version", game.appVersion,
			"new_message", newMessage, "type", game.type, "nudged", game.nudged);
	}

	/** The match named in the path, if the caller plays in it. */
	private Game game(Call call) throws Fail
	{
		Game game = _games.get(call.params.get("id"));
		String userId = call.user().id;
		if (game == null || !(userId.equals(game.first) || userId.equals(game.second)))
		{
			throw new Fail(6004, "match: not found");
		}
		return game;
	}

	/** The match's moves from the query's number on; all of them when the query has none. */
	private Map<String, Object> moves(Call call) throws Fail
	{
		List<Map<String, Object>> moves = game(call).moves;
		int from = Math.min(Math.max(Integer.parseInt(call.query.getOrDefault("number", "1")), 1), moves.size() + 1);
		return map("moves", moves.subList(from - 1, moves.size()));
	}

	/** The match named in the path, still open. */
	private Game openGame(Call call) throws Fail
	{
		Game game = game(call);
		if (game.closed)
		{
			throw new Fail(6006, "match: is closed");
		}
		game.updatedAt = now();
		return game;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> move(Call call) throws Fail
	{
		Game game = openGame(call);
		String userId = call.user().id;
		if (!userId.equals(game.turn))
		{
			throw new Fail(6008, "match: not your turn");
		}
		if (!Integer.valueOf(game.moves.size() + 1).equals(call.body.get("move_number")))
		{
			throw new Fail(6007, "move_number: is invalid");
		}
		Map<String, Object> added = call.body.get("add_items") instanceof Map ? (Map<String, Object>) call.body.get("add_items") : map();
		Object attack = call.body.get("attack_items");
		game.moves.add(map("_id", _server.newId(), "move_number", game.moves.size() + 1, "created_at", now(), "updated_at", now(),
			"data", call.body.get("move_data"), "user_id", userId, "reward_items", new ArrayList<String>(added.keySet()),
			"attack_items", attack instanceof Map ? attack : map(), "selected_items", map()));
		game.turn = game.other(userId);
		game.nudged = false;
		if ("true".equals(call.body.get("close")))
		{
			game.closed = true;
		}
		return null;
	}

	private Map<String, Object> selectItems(Call call) throws Fail
	{
		Game game = openGame(call);
		Object number = call.body.get("move_number");
		if (!(number instanceof Integer) || (Integer) number < 1 || (Integer) number > game.moves.size() || !(call.body.get("items") instanceof Map))
		{
			throw new Fail(6007, "move_number: is invalid");
		}
		game.moves.get((Integer) number - 1).put("selected_items", call.body.get("items"));
		return null;
	}

	private Map<String, Object> nudge(Call call) throws Fail
	{
		Game game = openGame(call);
		if (game.nudged)
		{
			throw new Fail(6011, "match: already nudged");
		}
		game.nudged = true;
		return null;
	}

	private Map<String, Object> answer(Call call, boolean accept) throws Fail
	{
		Game game = openGame(call);
		game.accepted = accept;
		game.rejected = !accept;
		game.closed = !accept;
		return null;
	}

	private Map<String, Object> resign(Call call) throws Fail
	{
		Game game = openGame(call);
		game.resigned = true;
		game.closed = true;
		game.turn = game.other(call.user().id);
		return null;
	}

	private Map<String, Object> close(Game game)
	{
		game.closed = true;
		game.updatedAt = now();
		return null;
	}

	private Map<String, Object> sendMessage(Call call) throws Fail
	{
		Game game = game(call);
		game.messages.add(map("user_app_datum_id", call.user().id, "data", call.string("message"), "created_at", now(), "read", false));
		return null;
	}

	/** The match's messages as they stand; those sent to the caller are read from now on. */
	private Map<String, Object> messages(Call call) throws Fail
	{
		Game game = game(call);
		List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> message : game.messages)
		{
			messages.add(new LinkedHashMap<String, Object>(message));
			if (!call.user().id.equals(message.get("user_app_datum_id")))
			{
				message.put("read", true);
			}
		}
		return map("messages", messages);
	}
}
