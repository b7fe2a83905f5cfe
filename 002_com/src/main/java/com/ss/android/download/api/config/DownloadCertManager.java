package com.ss.android.download.api.config;

/**
 * Certificates for the downloader's guarded calls; part of DownLoadBottomLibraryConfig.
 */
public interface DownloadCertManager {
}
