package com.lorbeto;

import com.android.volley.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the actions: checks on names and emails, typed reads from response maps,
 * JSON conversion and HTTP plumbing.
 */
final class LorbetoUtil
{
	private static final String TAG = LorbetoUtil.class.getName();

	private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s.]+$");

	private static final String[] DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd HH:mm:ss" };

	private LorbetoUtil()
	{
	}

	static boolean isNullOrEmpty(String value)
	{
		return value == null || value.isEmpty();
	}

	static boolean isEmailAddress(String value)
	{
		return value != null && value.length() <= 254 && EMAIL.matcher(value).matches();
	}

	/**
	 * Names are at least 3 and no more than 254 characters, and are not email addresses.
	 */
	static boolean isName(String value)
	{
		return value != null && value.length() >= 3 && value.length() <= 254 && !mightBeEmailAddress(value);
	}

	static boolean mightBeEmailAddress(String value)
	{
		return value != null && value.contains("@");
	}

	/**
	 * The value under key when it is present and of the default's type; otherwise the default
	 * itself.
	 */
	@SuppressWarnings("unchecked")
	static <T> T tryGet(Map<String, Object> map, String key, T dflt)
	{
		Object value = map == null ? null : map.get(key);
		if (value == null || (dflt != null && !dflt.getClass().isInstance(value)))
		{
			return dflt;
		}
		return (T) value;
	}

	/**
	 * Reads a server date in UTC; a text that no known format reads gives the epoch.
	 */
	static Date convertDate(String value)
	{
		if (value != null)
		{
			for (String format : DATE_FORMATS)
			{
				SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
				parser.setTimeZone(TimeZone.getTimeZone("UTC"));
				try
				{
					return parser.parse(value);
				}
				catch (ParseException e)
				{
					// try the next format
				}
			}
		}
		Lorbeto.LOGW(TAG, "unreadable date '" + value + "'");
		return new Date(0);
	}

	static Map<String, Object> toMap(JSONObject json) throws JSONException
	{
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			map.put(key, fromJSON(json.get(key)));
		}
		return map;
	}

	private static Object fromJSON(Object value) throws JSONException
	{
		if (value instanceof JSONObject)
		{
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray)
		{
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++)
			{
				list.add(fromJSON(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}

	static JSONObject toJSON(Map<String, Object> map) throws JSONException
	{
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : map.entrySet())
		{
			json.put(entry.getKey(), toJSONValue(entry.getValue()));
		}
		return json;
	}

	@SuppressWarnings("unchecked")
	private static Object toJSONValue(Object value) throws JSONException
	{
		if (value instanceof Map)
		{
			return toJSON((Map<String, Object>) value);
		}
		if (value instanceof Iterable)
		{
			JSONArray array = new JSONArray();
			for (Object item : (Iterable<Object>) value)
			{
				array.put(toJSONValue(item));
			}
			return array;
		}
		return value == null ? JSONObject.NULL : value;
	}

	static byte[] toByteArray(InputStream input) throws IOException
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, read);
		}
		return output.toByteArray();
	}

	static void copyHeaders(Map<String, String> headers, HttpURLConnection connection)
	{
		for (Map.Entry<String, String> header : headers.entrySet())
		{
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
	}

	/**
	 * Headers and JSON body of a Volley reply; a missing reply or an unreadable body gives empty
	 * maps, and an unreadable body fails the product's call.
	 */
	static LorbetoHttpResponse parseNetworkResponse(LorbetoHttpProduct product, NetworkResponse networkResponse)
	{
		LorbetoHttpResponse response = new LorbetoHttpResponse();
		if (networkResponse == null)
		{
			return response;
		}
		response.setHeaders(networkResponse.headers);
		try
		{
			response.setBody(toMap(new JSONObject(new String(networkResponse.data, "UTF-8"))));
		}
		catch (JSONException | UnsupportedEncodingException e)
		{
			Lorbeto.LOGE(TAG, "unreadable response: " + e);
			product.onUnreadableBody();
		}
		return response;
	}
}
