/*
 * An IDownloaderMonitor with one lazily made instance: the Holder class is loaded, and INSTANCE
 * built, only on the first getInstance call.
 */
package com.ss.android.downloadlib.utils;

import android.util.Log;

import com.ss.android.download.api.config.IDownloaderMonitor;

/**
 * The default monitor: writes each data error to the Android log under "TTSlardarMonitor".
 */
public class TTSlardarMonitor implements IDownloaderMonitor {

    private static final String TAG = "TTSlardarMonitor";

    private TTSlardarMonitor() {
    }

    public static TTSlardarMonitor getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void monitorDataError(String message) {
        // Logged at warning level, above the debug lines TLogger writes.
        Log.w(TAG, "data error: " + message);
    }

    private static class Holder {
        private static final TTSlardarMonitor INSTANCE = new TTSlardarMonitor();
    }
}
