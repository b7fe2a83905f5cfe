package com.ss.android.download.api.config;

/**
 * Told when the downloader frees space; handed on to the library as it is.
 */
public interface DownloadClearSpaceListener {
}
