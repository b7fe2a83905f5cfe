package com.ss.android.download.api.config;

/**
 * Builds the download notifications; handed on to the library as it is.
 */
public interface DownloadPushFactory {
}
