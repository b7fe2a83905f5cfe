/*
 * Each call gets the context, the item's DownloadModel and its DownloadController, and all but
 * onItemStart also get its DownloadEventConfig. Here onOpenApp takes a package name and applink
 * source, unlike IOpenAppListener's, which takes an app name and a click type.
 */
package com.ss.android.download.api.config;

import android.content.Context;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

/**
 * Told of the user's actions on a download item.
 */
public interface DownloadActionListener {

    void onItemStart(Context context, DownloadModel downloadModel, DownloadController downloadController);

    void onItemClick(Context context, DownloadModel downloadModel, DownloadController downloadController,
                     DownloadEventConfig downloadEvent);

    void onJumpManagementPage(Context context, DownloadModel downloadModel, DownloadController downloadController,
                              DownloadEventConfig downloadEventConfig);

    void onOpenApp(Context context, DownloadModel downloadModel, DownloadController downloadController,
                   DownloadEventConfig downloadEvent, String openAppPackageName, String applinkSource);
}
