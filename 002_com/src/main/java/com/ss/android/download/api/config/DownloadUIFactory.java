package com.ss.android.download.api.config;

/**
 * Builds the library's dialogs and toasts; handed on to the library as it is.
 */
public interface DownloadUIFactory {
}
