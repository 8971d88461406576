/*
 * Maps strings to open matches and also builds the actions that fetch open matches or create new
 * and random ones. getMyTurn and getTheirTurn split the current entries by comparing each match's
 * turn with the signed-in user's id, so every entry goes to one result or the other.
 */
package com.lorbeto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class OpenMatchMap extends HashMap<String, OpenMatch>
{
	private LorbetoApp _app;

	public OpenMatchMap(LorbetoApp app)
	{
		super();
		_app = app;
	}

	public ActionMatchGetOpen get()
	{
		return new ActionMatchGetOpen(_app);
	}

	public ActionMatchCreate createNewMatch(String opponentName)
	{
		return new ActionMatchCreate(_app, opponentName);
	}

	public ActionMatchCreateRandom createRandomMatch()
	{
		return new ActionMatchCreateRandom(_app);
	}

	/**
	 * Each call builds a new map holding the same OpenMatch objects. Removing from the result
	 * leaves this map alone, but changes to a match show in both.
	 */
	public HashMap<String, OpenMatch> getMyTurn()
	{
		HashMap<String, OpenMatch> map = new HashMap<String, OpenMatch>();
		Iterator<?> it = this.entrySet().iterator();
		String user_id = _app.getUser().getId();

		while (it.hasNext())
		{
			@SuppressWarnings("unchecked")
			Map.Entry<String, OpenMatch> pair = (Map.Entry<String, OpenMatch>) it.next();
			String key = pair.getKey();
			OpenMatch val = pair.getValue();

			if (val.getTurn().equals(user_id))
				map.put(key, val);
		}
		return map;
	}

	/**
	 * Exact complement of getMyTurn. Any turn value other than the user's id counts as theirs, for
	 * example an opponent id or an empty string.
	 */
	public HashMap<String, OpenMatch> getTheirTurn()
	{
		HashMap<String, OpenMatch> map = new HashMap<String, OpenMatch>();
		Iterator<?> it = this.entrySet().iterator();
		String user_id = _app.getUser().getId();

		while (it.hasNext())
		{
			@SuppressWarnings("unchecked")
			Map.Entry<String, OpenMatch> pair = (Map.Entry<String, OpenMatch>) it.next();
			String key = pair.getKey();
			OpenMatch val = pair.getValue();

			if (!val.getTurn().equals(user_id))
				map.put(key, val);
		}
		return map;
	}
}
