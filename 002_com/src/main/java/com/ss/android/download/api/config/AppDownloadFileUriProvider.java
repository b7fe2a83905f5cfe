package com.ss.android.download.api.config;

/**
 * Gives the content URI of a downloaded file; part of DownLoadBottomLibraryConfig.
 */
public interface AppDownloadFileUriProvider {
}
