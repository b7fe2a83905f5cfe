package com.ss.android.download.api.config;

/**
 * Certificate factory for the downloader's guarded system calls; handed on to the library as it is.
 */
public interface DownloadBpeaCertFactory {
}
