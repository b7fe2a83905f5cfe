package com.ss.android.download.api.config;

/**
 * The host's log sink for the library; handed on to the library as it is.
 */
public interface DownloadTLogger {
}
