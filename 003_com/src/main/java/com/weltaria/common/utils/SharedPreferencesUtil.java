/*
 * Keeps string and int values in one private SharedPreferences file through a single shared
 * instance. Each call looks the file up again from UserAppHelper.curApp(), so every read and write
 * depends on that returning a live application at the moment of the call.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weltaria.common.UserAppHelper;

/**
 * The library's values kept across runs, in the app's SharedPreferences file "weltaria_common".
 */
public class SharedPreferencesUtil {

    public static final String SP_NAME = "weltaria_common";

    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private SharedPreferences sp() {
        return UserAppHelper.curApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void setString(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // later get in the same process already sees the value.
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
