/*
 * Stand-in for the settings framework's exposed switches
 * (com.bytedance.news.common.settings.api.exposed.ExposedManager): whether all settings share one
 * SharedPreferences file, read from the framework's own preferences ("use_one_sp_for_app_settings").
 */
package com.bytedance.news.common.settings.api.exposed;

import android.content.Context;

public class ExposedManager {

    private static volatile ExposedManager instance;
    private final Context context;

    private ExposedManager(Context context) {
        this.context = context;
    }

    public static ExposedManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ExposedManager.class) {
                if (instance == null) {
                    instance = new ExposedManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isUseOneSpForAppSettings() {
        return context.getSharedPreferences("__settings_exposed", Context.MODE_PRIVATE)
                .getBoolean("use_one_sp_for_app_settings", false);
    }
}
