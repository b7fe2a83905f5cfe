package com.ss.android.downloadlib.exception;

import com.ss.android.download.api.config.IDownloaderMonitor;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.utils.TLogger;

/**
 * Reports data the library should have had: logged always, and handed to the configured
 * IDownloaderMonitor when it is to be reported.
 */
public class TTDownloaderMonitor {

    private static final String TAG = "TTDownloaderMonitor";

    private TTDownloaderMonitor() {
    }

    public static TTDownloaderMonitor inst() {
        return Holder.INSTANCE;
    }

    public void monitorDataError(String message) {
        monitorDataError(true, message);
    }

    public void monitorDataError(boolean report, String message) {
        TLogger.d(TAG, "data error: " + message);
        IDownloaderMonitor monitor = GlobalInfo.getDownloaderMonitor();
        if (report && monitor != null) {
            monitor.monitorDataError(message);
        }
    }

    private static class Holder {
        private static final TTDownloaderMonitor INSTANCE = new TTDownloaderMonitor();
    }
}
