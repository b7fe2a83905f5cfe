package com.ss.android.download.api.config;

import org.json.JSONObject;

/**
 * The library's settings, as the host has them now.
 */
public interface DownloadSettings {

    JSONObject get();
}
