/*
 * Default policy for the download checks: the install intercept, upgrade checker and package
 * channel hooks all answer false, while the background query asks DefaultAppStatusChecker;
 * implementers override only the hooks they need.
 */
package com.ss.android.download.api.config

import com.ss.android.download.api.common.DefaultAppStatusChecker
import com.ss.android.socialbase.downloader.model.DownloadInfo

interface DownloadCheckerFactory {

    /**
     * 拦截自动安装
     */
    fun installInterceptChecker(byUser: Boolean): Boolean {
        return false
    }

    /**
     * 当前是否在后台
     */
    fun isAppBackground(): Boolean {
        return DefaultAppStatusChecker.isAppBackground()
    }

    /**
     * 是否打开应用内部升级检测
     */
    fun isOpenUpgradeChecker(): Boolean {
        return false
    }

    /**
     * packageChannel拦截
     */
    fun packageChannelNeedHandleChecker(downloadInfo: DownloadInfo?): Boolean {
        return false
    }
}
