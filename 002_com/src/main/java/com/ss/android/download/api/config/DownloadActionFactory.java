/*
 * Gathers the host's answers to download actions in one object. onItemStart, onItemClick and
 * onJumpManagementPage have the same parameters as in DownloadActionListener, openUrl as in
 * IUrlHandler and onOpenApp as in IOpenAppListener.
 */
package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

/**
 * The host's handlers of download actions, which InitCompatibilityUtils spreads over the library's
 * action, URL and open-app listeners.
 */
public interface DownloadActionFactory {

    void onItemStart(Context context, DownloadModel downloadModel, DownloadController downloadController);

    void onItemClick(Context context, DownloadModel downloadModel, DownloadController downloadController,
                     DownloadEventConfig downloadEvent);

    void onJumpManagementPage(Context context, DownloadModel downloadModel, DownloadController downloadController,
                              DownloadEventConfig downloadEventConfig);

    /**
     * This has the same parameters as DownloadActionListener.onOpenApp, ending with the package
     * name and applink source rather than the app name and click type of onOpenApp below.
     */
    void onDelayCheckOpenAppState(Context context, DownloadModel downloadModel, DownloadController downloadController,
                                  DownloadEventConfig downloadEvent, String openAppPackageName, String applinkSource);

    boolean openUrl(Context context, String url);

    void onOpenApp(Context context, DownloadModel downloadModel, DownloadController downloadController,
                   DownloadEventConfig downloadEventConfig, String appName, int clickType);
}
