package com.ss.android.download.api.config;

/**
 * Asks the host for the permissions a download needs; handed on to the library as it is.
 */
public interface DownloadPermissionChecker {
}
