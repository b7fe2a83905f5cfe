package com.ss.android.download.api.config;

/**
 * The settings the downloader starts with; part of DownLoadBottomLibraryConfig.
 */
public interface DownloaderBuilder {
}
