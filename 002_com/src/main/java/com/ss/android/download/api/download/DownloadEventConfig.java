package com.ss.android.download.api.download;

/**
 * The event settings of one download item; handed on to the host's listeners as it is.
 */
public interface DownloadEventConfig {
}
