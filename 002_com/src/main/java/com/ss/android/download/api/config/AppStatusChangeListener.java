package com.ss.android.download.api.config;

/**
 * Whether the host app is in the background now.
 */
public interface AppStatusChangeListener {

    boolean isAppInBackground();
}
