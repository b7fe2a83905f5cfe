package com.ss.android.download.api.config;

/**
 * Whether the in-app upgrade check is on.
 */
public interface IDownloadCustomChecker {

    boolean isOpenUpgradeChecker();
}
