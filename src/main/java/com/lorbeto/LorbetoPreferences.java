/*
 * Wraps named Android SharedPreferences and caches one instance per name, so every caller asking
 * for the same name gets the same object. Reads go straight to the underlying preferences. Writes
 * go through an Editor that buffers changes until commit.
 */
package com.lorbeto;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class LorbetoPreferences {
    
    private static final String TAG = LorbetoPreferences.class.getName();
    
    /**
     * Shared by all callers. Entries are never removed, and all access goes through _lock.
     */
    private static Map<String, LorbetoPreferences> _instances = new HashMap<String, LorbetoPreferences>();
    private static Object _lock = new Object();
    
    private SharedPreferences _pref;
    
    private LorbetoPreferences(Context context, String name) {
        _pref = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
    
    public static LorbetoPreferences get(Context context, String name) {
        LorbetoPreferences preferences;
        synchronized (_lock) {
            // The first caller's context creates the instance. Later calls with the same name get
            // that instance, and their context is not used.
            if (!_instances.containsKey(name)) {
                _instances.put(name, new LorbetoPreferences(context, name));
            }
            preferences = _instances.get(name);
        }
        
        return preferences;
    }
    
    public String getString(String key, String deflt) {
        return _pref.getString(key, deflt);
    }
    
    public int getInt(String key, int deflt) {
        return _pref.getInt(key, deflt);
    }
    
    public boolean getBoolean(String key, boolean deflt) {
        return _pref.getBoolean(key, deflt);
    }
    
    /**
     * Put methods return this for chaining. remove and clear return nothing, so they end a chain.
     */
    public class Editor {
        
        private SharedPreferences.Editor _editor;
        
        private Editor(SharedPreferences.Editor editor) {
            _editor = editor;
        }
        
        public Editor putString(String key, String value) {
            _editor.putString(key, value);
            return this;
        }
        
        public Editor putInt(String key, int value) {
            _editor.putInt(key, value);
            return this;
        }
        
        public Editor putBoolean(String key, boolean value) {
            _editor.putBoolean(key, value);
            return this;
        }
        
        
        public boolean commit() {
            // Writes synchronously and returns whether the write succeeded. Until it runs,
            // buffered puts, removes and clears are not visible through the getters.
            return _editor.commit();
        }
        
        public void remove(String key) {
            _editor.remove(key);
        }
        
        public void clear() {
            _editor.clear();
        }
    }
    
    public Editor edit() {
        return new Editor(_pref.edit());
    }
}
