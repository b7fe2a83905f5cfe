package com.ss.android.download.api.config;

/**
 * Handles an update of the host's own apk; handed on to the library as it is.
 */
public interface IApkUpdateHandler {
}
