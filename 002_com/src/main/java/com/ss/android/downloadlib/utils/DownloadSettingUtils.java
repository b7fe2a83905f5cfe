package com.ss.android.downloadlib.utils;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;

import org.json.JSONObject;

/**
 * Reads the library's switches from the configured settings. Every model shares the global settings.
 */
public class DownloadSettingUtils {

    private DownloadSettingUtils() {
    }

    public static JSONObject getSetting(NativeDownloadModel model) {
        return GlobalInfo.getDownloadSettings();
    }

    /** "enable_channel_override" = 1 writes the channel of every download that carries one. */
    public static boolean checkIfOverrideEnabled(NativeDownloadModel model) {
        return getSetting(model).optInt("enable_channel_override", 0) == 1;
    }

    /** "request_appstore_permit" = 1 asks the compliance server before the app store is opened. */
    public static boolean shouldRequestAppStorePermit(DownloadModel model) {
        return GlobalInfo.getDownloadSettings().optInt("request_appstore_permit", 0) == 1;
    }
}
