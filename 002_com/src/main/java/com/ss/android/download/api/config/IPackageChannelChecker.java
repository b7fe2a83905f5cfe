package com.ss.android.download.api.config;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

/**
 * Whether the channel of a finished download should be written into its file.
 */
public interface IPackageChannelChecker {

    boolean needHandle(DownloadInfo downloadInfo);
}
