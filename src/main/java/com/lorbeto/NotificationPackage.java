/*
 * Wraps a string map for one push payload, with typed accessors for the message, icon, sound and
 * title keys. setBundle fills it from intent extras and adds defaults. serialize and deserialize
 * join and split the pairs with two multi-character delimiters so the data can travel to Unity as
 * one string.
 */
package com.lorbeto;

import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

/* NotificationPackage holds the key/value data of one notification */
public class NotificationPackage
{
	private static final String TAG = NotificationPackage.class.getName();

	private static final String NOTIFICATION_PACKAGE_MESSAGE = "message";
	private static final String NOTIFICATION_PACKAGE_ICON = "icon";
	private static final String NOTIFICATION_PACKAGE_SOUND = "sound";
	private static final String NOTIFICATION_PACKAGE_TITLE = "title";

	/**
	 * Goes between one pair and the next; deserialize splits on it first.
	 */
	private static final String NOTIFICATION_PACKAGE_KEY_VALUE_PAIR_DELIMITER = "###,###";
	/**
	 * Goes between key and value inside a pair; it differs from the pair delimiter, so both splits
	 * can be told apart.
	 */
	private static final String NOTIFICATION_PACKAGE_KEY_VALUE_DELIMITER      = "###:###";
	
	
	private HashMap<String, String> _map = new HashMap<String, String>();
	
	/**
	 * A missing key logs an error and yields "", so a caller cannot tell absence from an empty
	 * value; hasValue makes that check.
	 */
	public String getString(String key)
	{
		if (_map.containsKey(key))
		{
			return _map.get(key);
		}
		
		Log.e(TAG, "key='" + key + "' not found.");
		
		return "";
	}

	public void setString(String key, String value)
	{
		_map.put(key, value);
	}
	
	public boolean hasValue(String key)
	{
		return _map.containsKey(key);
	}

	public boolean hasMessage()
	{
		return hasValue(NOTIFICATION_PACKAGE_MESSAGE);
	}

	public String getMessage()
	{
		return getString(NOTIFICATION_PACKAGE_MESSAGE);
	}

	public void setMessage(String value)
	{
		setString(NOTIFICATION_PACKAGE_MESSAGE, value);
	}
	
	public boolean hasIcon()
	{
		return hasValue(NOTIFICATION_PACKAGE_ICON);
	}
	
	public String getIcon()
	{
		return getString(NOTIFICATION_PACKAGE_ICON);
	}

	public void setIcon(String value)
	{
		setString(NOTIFICATION_PACKAGE_ICON, value);
	}
	
	public boolean hasSound()
	{
		return hasValue(NOTIFICATION_PACKAGE_SOUND);
	}
	
	public String getSound()
	{
		return getString(NOTIFICATION_PACKAGE_SOUND);
	}

	public void setSound(String value)
	{
		setString(NOTIFICATION_PACKAGE_SOUND, value);
	}
	
	public boolean hasTitle()
	{
		return hasValue(NOTIFICATION_PACKAGE_TITLE);
	}
	
	public String getTitle()
	{
		return getString(NOTIFICATION_PACKAGE_TITLE);
	}

	public void setTitle(String value)
	{
		setString(NOTIFICATION_PACKAGE_TITLE, value);
	}

	/**
	 * Copies every extra as its toString() text. Then it copies "text" over "message" when
	 * present, and fills icon and sound with fixed defaults if the payload lacks them. Returns
	 * false only for a null bundle, which leaves the map untouched.
	 */
	public boolean setBundle(Bundle bundle)
	{
		if (bundle != null)
		{
			for (String key : bundle.keySet()) {
				String value = bundle.get(key).toString();
				setString(key, value);
			}

			// Runs after the copy, so a "text" extra beats a "message" extra; for example,
			// message=a with text=b leaves message=b.
			if (hasValue("text"))
			{
				setString(NOTIFICATION_PACKAGE_MESSAGE, getString("text"));
			}

			if (!hasValue(NOTIFICATION_PACKAGE_ICON))
			{
				setString(NOTIFICATION_PACKAGE_ICON, "@drawable/img1");
			}
			if (!hasValue(NOTIFICATION_PACKAGE_SOUND))
			{
				setString(NOTIFICATION_PACKAGE_SOUND, "assets/test.mp3");
			}
			return true;
		}
		else
		{
			Log.e(TAG, "bundle null.");
		}
		
		return false;
	}

	/**
	 * Pairs follow HashMap iteration order, which is not fixed. For example, {title=T, message=M}
	 * may give "title###:###T###,###message###:###M" or the reverse. The pair delimiter goes only
	 * before the second and later pairs.
	 */
	public String serialize()
	{
		String data = "";
		
		for (String key : _map.keySet())
		{
			String value = _map.get(key).toString();
			
			if (!data.isEmpty())
			{
				data += NOTIFICATION_PACKAGE_KEY_VALUE_PAIR_DELIMITER;
			}
			
			data += key + NOTIFICATION_PACKAGE_KEY_VALUE_DELIMITER + value;
		}

		return data;
	}

	/**
	 * Adds into the current map without clearing it, and a repeated key overwrites the old value;
	 * empty input adds nothing. split treats its argument as a regular expression, and these
	 * delimiters hold no characters special to one. A pair is kept only when it splits into
	 * exactly two parts. So "k###:###" is skipped, because split drops the trailing empty value,
	 * and so is any value containing the key delimiter.
	 */
	public void deserialize(String data)
	{
		if (!data.isEmpty())
		{
			String[] keyValuePairs = data.split(NOTIFICATION_PACKAGE_KEY_VALUE_PAIR_DELIMITER);
			
			for (String keyValuePair : keyValuePairs)
			{
				String[] keyValue = keyValuePair.split(NOTIFICATION_PACKAGE_KEY_VALUE_DELIMITER);
				
				if (keyValue.length == 2)
				{
					setString(keyValue[0], keyValue[1]);
				}
			}
		}
	}

	@Override
	public String toString()
	{
		return serialize();
	}
}
