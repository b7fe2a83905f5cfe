/*
 * Writes debug lines to the Android log, by default under the tag TTDownloader.
 */
package com.ss.android.downloadlib.utils;

import android.util.Log;

/**
 * The library's debug log.
 */
public class TLogger {

    private static final String TAG = "TTDownloader";

    private TLogger() {
    }

    public static void d(String message) {
        d(TAG, message);
    }

    public static void d(String tag, String message) {
        // A null message is logged as "null".
        Log.d(tag, String.valueOf(message));
    }
}
