/*
 * Stand-in for the settings framework's default storage: a Storage kept in one SharedPreferences file.
 */
package com.bytedance.news.common.settings.api;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesStorage implements Storage {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public SharedPreferencesStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public synchronized void putString(String key, String value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, value);
    }

    @Override
    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }
}
