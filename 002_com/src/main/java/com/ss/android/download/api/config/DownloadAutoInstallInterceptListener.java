package com.ss.android.download.api.config;

/**
 * Whether the automatic install of a finished download is stopped.
 */
public interface DownloadAutoInstallInterceptListener {

    boolean installIntercept(boolean byUser);
}
