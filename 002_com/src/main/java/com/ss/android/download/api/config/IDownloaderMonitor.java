package com.ss.android.download.api.config;

/**
 * Where the library reports data it should have had but didn't.
 */
public interface IDownloaderMonitor {

    void monitorDataError(String message);
}
