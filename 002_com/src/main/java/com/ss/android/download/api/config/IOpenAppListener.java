/*
 * Its one method has the same parameters as DownloadActionFactory.onOpenApp, so a factory's
 * onOpenApp can be forwarded to it unchanged.
 */
package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

/**
 * Told when the library opens a downloaded app.
 */
public interface IOpenAppListener {

    void onOpenApp(Context context, DownloadModel downloadModel, DownloadController downloadController,
                   DownloadEventConfig downloadEventConfig, String appName, int clickType);
}
