/*
 * Stand-in for the downloader's completion hook (com.ss.android.socialbase.downloader.depend.
 * IDownloadCompleteHandler): after a download finishes, the downloader asks needHandle and, on true,
 * calls handle with the finished download.
 */
package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface IDownloadCompleteHandler {

    void handle(DownloadInfo downloadInfo) throws BaseException;

    boolean needHandle(DownloadInfo downloadInfo);
}
