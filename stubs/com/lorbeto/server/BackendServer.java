// Stand-in for the game's back-end server, which can't be had here: a plain HTTP server on
// 127.0.0.1 (JDK com.sun.net.httpserver) that answers the calls in shared/API.md from state it keeps
// in memory. What the game's dashboard defines comes from dashboard.json beside this file. Every
// reply is HTTP 200 with the {status, message, error_code} envelope.
package com.lorbeto.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer
{
	/** The system property that points the library at a host. */
	public static final String BASE_URL_PROPERTY = "lorbeto.baseUrl";

	private static BackendServer _instance;

	/** What the game's dashboard defines: achievements, leaderboards, products, rewards, ... */
	final Map<String, Object> dashboard;
	/** Users by id. */
	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** User ids by session id. */
	final Map<String, String> sessions = new HashMap<String, String>();
	/** Every log line received, as "LEVEL: message". */
	public final List<String> log = new ArrayList<String>();

	public final AppRoutes app;
	public final FriendRoutes friends;
	public final ScoreRoutes scores;
	public final InventoryRoutes inventory;
	public final PushRoutes push;
	public final MatchRoutes matches;

	private final HttpServer _http;
	private final List<Route> _routes = new ArrayList<Route>();
	private int _nextId = 1;

	/**
	 * Starts the server once on a free port and points the library at it; later calls return the
	 * same server.
	 */
	public static synchronized BackendServer start() throws IOException
	{
		if (_instance == null)
		{
			_instance = new BackendServer();
			System.setProperty(BASE_URL_PROPERTY, _instance.getBaseUrl());
		}
		return _instance;
	}

	private BackendServer() throws IOException
	{
		try (InputStream data = BackendServer.class.getResourceAsStream("dashboard.json"))
		{
			dashboard = Json.toMap(new JSONObject(new String(readAll(data), StandardCharsets.UTF_8)));
		}
		catch (Exception e)
		{
			throw new IOException("dashboard.json: " + e, e);
		}
		app = new AppRoutes(this);
		friends = new FriendRoutes(this);
		scores = new ScoreRoutes(this);
		inventory = new InventoryRoutes(this);
		push = new PushRoutes(this);
		matches = new MatchRoutes(this);
		_http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// One thread answers every call in turn, so the state needs no locks.
		_http.createContext("/", this::handle);
		_http.start();
	}

	public String getBaseUrl()
	{
		return "http://127.0.0.1:" + _http.getAddress().getPort();
	}

	/** A new id, unique in this server. */
	String newId()
	{
		return Integer.toString(_nextId++);
	}

	interface Handler
	{
		/** The reply's fields beside the envelope; null for none. */
		Map<String, Object> handle(Call call) throws Fail;
	}

	/** A refused call: its error_code and message. */
	static final class Fail extends Exception
	{
		final int code;

		Fail(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	/** One call: its path parameters, query, body and caller. */
	final class Call
	{
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, String> query = new HashMap<String, String>();
		final Map<String, Object> body;
		final Headers headers;
		/** Extra reply headers. */
		final Map<String, String> replyHeaders = new HashMap<String, String>();

		Call(Map<String, Object> body, Headers headers)
		{
			this.body = body;
			this.headers = headers;
		}

		/** The signed-in caller, known by its SESSION_ID header; error 2 without one. */
		Account user() throws Fail
		{
			String session = headers.getFirst("SESSION_ID");
			String id = session == null ? null : sessions.get(session);
			if (id == null)
			{
				throw new Fail(2, "session id is invalid");
			}
			return accounts.get(id);
		}

		String string(String key) throws Fail
		{
			Object value = body.get(key);
			if (!(value instanceof String))
			{
				throw new Fail(8, key + ": is missing");
			}
			return (String) value;
		}
	}

	/**
	 * Answers method on a path such as "/user/data/{type}/{name}"; the braces name path parameters.
	 */
	void route(String method, String pattern, Handler handler)
	{
		_routes.add(new Route(method, pattern.split("/"), handler));
	}

	private static final class Route
	{
		final String method;
		final String[] parts;
		final Handler handler;

		Route(String method, String[] parts, Handler handler)
		{
			this.method = method;
			this.parts = parts;
			this.handler = handler;
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		Map<String, String> replyHeaders = new HashMap<String, String>();
		try
		{
			String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
			Map<String, Object> body = text.isEmpty() ? new HashMap<String, Object>() : Json.toMap(new JSONObject(text));
			Call call = new Call(body, exchange.getRequestHeaders());
			replyHeaders = call.replyHeaders;
			String rawQuery = exchange.getRequestURI().getRawQuery();
			if (rawQuery != null)
			{
				for (String pair : rawQuery.split("&"))
				{
					String[] kv = pair.split("=", 2);
					call.query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
				}
			}
			String dashboardVersion = exchange.getRequestHeaders().getFirst("Dashboard-Version");
			int current = (Integer) dashboard.get("dashboard_version");
			if (dashboardVersion == null || Integer.parseInt(dashboardVersion) < current)
			{
				replyHeaders.put("Dashboard-Version", Integer.toString(current));
				throw new Fail(3, "dashboard version is out of date");
			}
			Handler handler = find(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath().split("/"), call);
			if (handler == null)
			{
				throw new Fail(7, "api call is invalid");
			}
			reply.put("status", "success");
			Map<String, Object> fields = handler.handle(call);
			if (fields != null)
			{
				reply.putAll(fields);
			}
		}
		catch (Fail fail)
		{
			reply.clear();
			reply.put("status", "fail");
			reply.put("message", fail.getMessage());
			reply.put("error_code", fail.code);
		}
		catch (Exception e)
		{
			reply.clear();
			reply.put("status", "fail");
			reply.put("message", "bad request: " + e);
			reply.put("error_code", 10);
		}
		byte[] bytes = Json.write(reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		for (Map.Entry<String, String> header : replyHeaders.entrySet())
		{
			exchange.getResponseHeaders().set(header.getKey(), header.getValue());
		}
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	private Handler find(String method, String[] path, Call call)
	{
		for (Route route : _routes)
		{
			if (!route.method.equals(method) || route.parts.length != path.length)
			{
				continue;
			}
			Map<String, String> params = new HashMap<String, String>();
			boolean match = true;
			for (int i = 0; i < path.length && match; i++)
			{
				String part = route.parts[i];
				if (part.startsWith("{"))
				{
					params.put(part.substring(1, part.length() - 1), decode(path[i]));
				}
				else
				{
					match = part.equals(path[i]);
				}
			}
			if (match)
			{
				call.params.putAll(params);
				return route.handler;
			}
		}
		return null;
	}

	private static String decode(String text)
	{
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream input) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		input.transferTo(out);
		return out.toByteArray();
	}

	/** A map of the given keys and values, in order. */
	static Map<String, Object> map(Object... keysAndValues)
	{
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
		{
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** Reads JSON into maps and lists, and writes them back with doubles keeping their point. */
	static final class Json
	{
		static Map<String, Object> toMap(JSONObject json) throws Exception
		{
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			for (String key : iterable(json.keys()))
			{
				map.put(key, read(json.get(key)));
			}
			return map;
		}

		private static Iterable<String> iterable(java.util.Iterator<String> keys)
		{
			return () -> keys;
		}

		private static Object read(Object value) throws Exception
		{
			if (value instanceof JSONObject)
			{
				return toMap((JSONObject) value);
			}
			if (value instanceof JSONArray)
			{
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < ((JSONArray) value).length(); i++)
				{
					list.add(read(((JSONArray) value).get(i)));
				}
				return list;
			}
			return value == JSONObject.NULL ? null : value;
		}

		static String write(Object value)
		{
			if (value == null)
			{
				return "null";
			}
			if (value instanceof Map)
			{
				StringBuilder out = new StringBuilder("{");
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
				{
					out.append(out.length() > 1 ? "," : "").append(JSONObject.quote(entry.getKey().toString())).append(':').append(write(entry.getValue()));
				}
				return out.append('}').toString();
			}
			if (value instanceof Iterable)
			{
				StringBuilder out = new StringBuilder("[");
				for (Object item : (Iterable<?>) value)
				{
					out.append(out.length() > 1 ? "," : "").append(write(item));
				}
				return out.append(']').toString();
			}
			if (value instanceof Number || value instanceof Boolean)
			{
				return value.toString();
			}
			return JSONObject.quote(value.toString());
		}
	}

}
