// Part of the stand-in back-end server (see BackendServer): the achievements and leaderboards calls.
package com.lorbeto.server;

import static com.lorbeto.server.BackendServer.map;

import com.lorbeto.server.BackendServer.Call;
import com.lorbeto.server.BackendServer.Fail;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ScoreRoutes
{
	private final BackendServer _server;
	/** Progress entries {achievement_name, progress, created_at, updated_at} by user id, then by achievement name. */
	private final Map<String, Map<String, Map<String, Object>>> _progress = new HashMap<String, Map<String, Map<String, Object>>>();
	/** Scores by leaderboard name, then by user id in the order first set. */
	private final Map<String, Map<String, Integer>> _scores = new HashMap<String, Map<String, Integer>>();

	ScoreRoutes(BackendServer server)
	{
		_server = server;
		server.route("GET", "/achievements", call -> map("achievements", server.dashboard.get("achievements")));
		server.route("GET", "/achievements/progress", call -> map("achievements_progress", new ArrayList<Object>(progress(call.user()).values())));
		server.route("PUT", "/achievements/progress", this::setProgress);
		server.route("GET", "/leaderboards", call -> map("data", server.dashboard.get("leaderboards")));
		server.route("PUT", "/leaderboards/score", this::setScore);
		server.route("GET", "/leaderboards/{name}/rank", this::rank);
		// The centred paths go before "{start}/{end}", which would match them too.
		server.route("GET", "/leaderboards/{name}/{range}/centered", call -> centered(call, null));
		server.route("GET", "/leaderboards/{name}/{start}/{end}", call -> range(call, null));
		server.route("GET", "/leaderboards/{name}/friends", call -> range(call, group(call.user(), call.user().friends)));
		server.route("GET", "/leaderboards/{name}/{range}/centered/invited_friends", call -> centered(call, group(call.user(), call.user().friends)));
		server.route("GET", "/leaderboards/{name}/invited_friends/{start}/{end}", call -> range(call, group(call.user(), call.user().friends)));
		server.route("GET", "/leaderboards/{name}/facebook", call -> range(call, facebookFriends(call)));
		server.route("GET", "/leaderboards/{name}/{range}/centered/facebook", call -> centered(call, facebookFriends(call)));
		server.route("GET", "/leaderboards/{name}/facebook/{start}/{end}", call -> range(call, facebookFriends(call)));
		server.route("GET", "/leaderboards/{name}/opponents", call -> range(call, group(call.user(), call.user().opponents)));
	}

	private Map<String, Map<String, Object>> progress(Account account)
	{
		return _progress.computeIfAbsent(account.id, id -> new LinkedHashMap<String, Map<String, Object>>());
	}

	private Map<String, Object> setProgress(Call call) throws Fail
	{
		Account user = call.user();
		Object name = call.body.get("name");
		if (find("achievements", name) == null)
		{
			throw new Fail(4001, "name: not found");
		}
		if (!(call.body.get("progress") instanceof Number))
		{
			throw new Fail(4002, "progress: is not a number");
		}
		double progress = ((Number) call.body.get("progress")).doubleValue();
		if (progress < 0 || progress > 100)
		{
			throw new Fail(4003, "progress: is out of range");
		}
		String now = Instant.now().toString();
		Map<String, Object> entry = progress(user).computeIfAbsent((String) name, key -> map("achievement_name", key, "created_at", now));
		entry.put("progress", progress);
		entry.put("updated_at", now);
		return null;
	}

	/** The dashboard's entry of this kind with this name, or null. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> find(String kind, Object name)
	{
		for (Object entry : (List<Object>) _server.dashboard.get(kind))
		{
			if (((Map<String, Object>) entry).get("name").equals(name))
			{
				return (Map<String, Object>) entry;
			}
		}
		return null;
	}

	/** The leaderboard with this name; refused with 3001 when there is none. */
	private Map<String, Object> board(Object name) throws Fail
	{
		Map<String, Object> board = find("leaderboards", name);
		if (board == null)
		{
			throw new Fail(3001, "leaderboard: not found");
		}
		return board;
	}

	private Map<String, Object> setScore(Call call) throws Fail
	{
		Account user = call.user();
		Map<String, Object> board = board(call.body.get("leaderboard_name"));
		Object score = call.body.get("score");
		if (!(score instanceof Integer))
		{
			throw new Fail(score == null ? 3004 : 3003, "score: is invalid");
		}
		_scores.computeIfAbsent((String) board.get("name"), key -> new LinkedHashMap<String, Integer>()).put(user.id, (Integer) score);
		return map("data", row(ranked(board, null), user));
	}

	/** The caller's row; score and rank null when the caller has no score. */
	private Map<String, Object> rank(Call call) throws Fail
	{
		Account user = call.user();
		Map<String, Object> row = row(ranked(board(call.params.get("name")), null), user);
		return map("data", row != null ? row : map("member", user.name, "score", null, "rank", null));
	}

	/**
	 * The rows {member, rank, score} of the board's scores, best first (lowest first on a reverse
	 * board), of the users in group, ranked among them; null group for everyone.
	 */
	private List<Map<String, Object>> ranked(Map<String, Object> board, Set<String> group)
	{
		List<Map.Entry<String, Integer>> scores = new ArrayList<Map.Entry<String, Integer>>();
		for (Map.Entry<String, Integer> entry : _scores.getOrDefault(board.get("name"), new HashMap<String, Integer>()).entrySet())
		{
			if (group == null || group.contains(entry.getKey()))
			{
				scores.add(entry);
			}
		}
		int order = Boolean.TRUE.equals(board.get("reverse")) ? 1 : -1;
		scores.sort((a, b) -> order * Integer.compare(a.getValue(), b.getValue()));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Integer> entry : scores)
		{
			rows.add(map("member", _server.accounts.get(entry.getKey()).name, "rank", rows.size() + 1, "score", entry.getValue()));
		}
		return rows;
	}

	private static Map<String, Object> row(List<Map<String, Object>> rows, Account account)
	{
		for (Map<String, Object> row : rows)
		{
			if (row.get("member").equals(account.name))
			{
				return row;
			}
		}
		return null;
	}

	/** The rows ranked start to end (all without them), refused with 3002 for a bad range. */
	private Map<String, Object> range(Call call, Set<String> group) throws Fail
	{
		List<Map<String, Object>> rows = ranked(board(call.params.get("name")), group);
		if (!call.params.containsKey("start"))
		{
			return map("data", rows);
		}
		int start = number(call.params.get("start"));
		int end = number(call.params.get("end"));
		if (start < 1 || end < start)
		{
			throw new Fail(3002, "range: is invalid");
		}
		return map("data", rows.subList(Math.min(start - 1, rows.size()), Math.min(end, rows.size())));
	}

	/** The caller's row and up to range rows on each side of it; none while the caller has no score. */
	private Map<String, Object> centered(Call call, Set<String> group) throws Fail
	{
		List<Map<String, Object>> rows = ranked(board(call.params.get("name")), group);
		int range = number(call.params.get("range"));
		Map<String, Object> row = row(rows, call.user());
		if (row == null)
		{
			return map("data", new ArrayList<Object>());
		}
		int at = rows.indexOf(row);
		return map("data", rows.subList(Math.max(0, at - range), Math.min(rows.size(), at + range + 1)));
	}

	private static int number(String text) throws Fail
	{
		int number = -1;
		try
		{
			number = Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
		}
		if (number < 0)
		{
			throw new Fail(3002, "range: is invalid");
		}
		return number;
	}

	/** The ids of the user and of the given others. */
	private static Set<String> group(Account user, Collection<String> others)
	{
		Set<String> group = new LinkedHashSet<String>(others);
		group.add(user.id);
		return group;
	}

	/**
	 * The caller and the users whose Facebook ids are friends of the test Facebook user the
	 * access_token names, who must be the caller's connected account; 3005 otherwise.
	 */
	@SuppressWarnings("unchecked")
	private Set<String> facebookFriends(Call call) throws Fail
	{
		Account user = call.user();
		for (Object item : (List<Object>) _server.dashboard.get("facebook_users"))
		{
			Map<String, Object> facebookUser = (Map<String, Object>) item;
			if (facebookUser.get("token").equals(call.query.get("access_token")) && facebookUser.get("facebook_id").equals(user.facebookId))
			{
				Set<String> group = new LinkedHashSet<String>();
				for (Account account : _server.accounts.values())
				{
					if (((List<Object>) facebookUser.get("friends")).contains(account.facebookId))
					{
						group.add(account.id);
					}
				}
				return group(user, group);
			}
		}
		throw new Fail(3005, "facebook: token is invalid");
	}
}
