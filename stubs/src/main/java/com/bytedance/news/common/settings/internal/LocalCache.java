/*
 * Stand-in for the settings framework's local cache (com.bytedance.news.common.settings.internal.
 * LocalCache): the last settings data received for a settings id, kept in SharedPreferences.
 */
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalCache {

    private static volatile LocalCache instance;
    private final SharedPreferences preferences;

    private LocalCache(Context context) {
        preferences = context.getSharedPreferences("__settings_local_cache", Context.MODE_PRIVATE);
    }

    public static LocalCache getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalCache.class) {
                if (instance == null) {
                    instance = new LocalCache(context);
                }
            }
        }
        return instance;
    }

    /** Keeps data as the latest received for the settings id. */
    public void saveLocalSettingsData(SettingsData data, String settingsId) {
        preferences.edit()
                .putString(settingsId + ".app_settings", String.valueOf(data.getAppSettings()))
                .putString(settingsId + ".token", data.getToken())
                .apply();
    }

    /** The latest data kept for the settings id, or null when none is kept. */
    public SettingsData getLocalSettingsData(String settingsId) {
        String appSettings = preferences.getString(settingsId + ".app_settings", null);
        if (appSettings == null) {
            return null;
        }
        try {
            return new SettingsData(new JSONObject(appSettings), preferences.getString(settingsId + ".token", null));
        } catch (JSONException e) {
            return null;
        }
    }
}
