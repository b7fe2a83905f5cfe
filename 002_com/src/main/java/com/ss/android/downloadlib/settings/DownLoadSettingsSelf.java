package com.ss.android.downloadlib.settings;

import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONObject;

/**
 * The library's settings kept by the settings framework: the download AB settings
 * ("bda_download_sdk_ab"), updated from the settings data the framework receives.
 */
public interface DownLoadSettingsSelf {

    JSONObject getDownloadABSettings();

    void updateSettings(SettingsData data);
}
