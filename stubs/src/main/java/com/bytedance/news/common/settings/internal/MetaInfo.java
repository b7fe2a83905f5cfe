/*
 * Stand-in for the settings framework's meta info (com.bytedance.news.common.settings.internal.
 * MetaInfo): per storage key, the settings class version, the token of the update it last stored and
 * whether its one-SharedPreferences migration is done, all kept in SharedPreferences.
 */
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.news.common.settings.api.SettingsData;

public class MetaInfo {

    private static volatile MetaInfo instance;
    private final Context context;
    private final SharedPreferences preferences;

    private MetaInfo(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("__settings_meta", Context.MODE_PRIVATE);
    }

    public static MetaInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (MetaInfo.class) {
                if (instance == null) {
                    instance = new MetaInfo(context);
                }
            }
        }
        return instance;
    }

    public int getSettingsVersion(String storageKey) {
        return preferences.getInt(storageKey + ".version", 0);
    }

    public void setSettingsVersion(String storageKey, int version) {
        preferences.edit().putInt(storageKey + ".version", version).apply();
    }

    /** True when the local cache holds an update for the settings id that the key has not stored yet. */
    public boolean needUpdate(String storageKey, String settingsId) {
        SettingsData data = LocalCache.getInstance(context).getLocalSettingsData(settingsId);
        return data != null && !TextUtils.equals(data.getToken(), preferences.getString(storageKey + ".token", null));
    }

    public void setStorageKeyUpdateToken(String storageKey, String token) {
        preferences.edit().putString(storageKey + ".token", token).apply();
    }

    public boolean isOneSpMigrateDone(String storageKey) {
        return preferences.getBoolean(storageKey + ".one_sp_migrated", false);
    }

    public void setOneSpMigrateDone(String storageKey) {
        preferences.edit().putBoolean(storageKey + ".one_sp_migrated", true).apply();
    }
}
