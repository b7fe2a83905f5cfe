package com.ss.android.download.api.config;

/**
 * Told of the downloader's monitor events; part of DownLoadBottomLibraryConfig.
 */
public interface DownloadMonitorListener {
}
