/*
 * Stand-in for the settings framework's data (com.bytedance.news.common.settings.api.SettingsData): the
 * app settings a settings server sent, and the token of that update.
 */
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsData {

    private final JSONObject appSettings;
    private final String token;

    public SettingsData(JSONObject appSettings, String token) {
        this.appSettings = appSettings;
        this.token = token;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }

    public String getToken() {
        return token;
    }
}
