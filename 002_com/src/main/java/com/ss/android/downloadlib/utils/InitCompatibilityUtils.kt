/*
 * Transfers a TTDownloaderConfigure into a DownloadConfigure in one pass. combine reads each
 * optional field of the source and, only when it is non-null, hands it to the matching setter. The
 * value goes either directly or wrapped in a small adapter object that forwards calls to the
 * source's factories. Fields left null cause no setter call. After all fields are handled,
 * configEnd is called on the target in every case.
 */
package com.ss.android.downloadlib.utils

import android.content.Context

import com.ss.android.download.api.DownloadConfigure
import com.ss.android.download.api.config.AppStatusChangeListener
import com.ss.android.download.api.config.DownloadActionListener
import com.ss.android.download.api.config.DownloadAutoInstallInterceptListener
import com.ss.android.download.api.config.IDownloadCustomChecker
import com.ss.android.download.api.config.IOpenAppListener
import com.ss.android.download.api.config.IPackageChannelChecker
import com.ss.android.download.api.config.IUrlHandler
import com.ss.android.download.api.config.IUserInfoListener
import com.ss.android.download.api.download.DownloadController
import com.ss.android.download.api.download.DownloadEventConfig
import com.ss.android.download.api.download.DownloadModel
import com.ss.android.download.api.model.AppInfo
import com.ss.android.downloadlib.addownload.config.TTDownloaderConfigure
import com.ss.android.socialbase.downloader.model.DownloadInfo

import kotlin.jvm.JvmStatic

object InitCompatibilityUtils {

    @JvmStatic
    fun combine(config: TTDownloaderConfigure,  downLoadConfig: DownloadConfigure) {

        config.eventListener?.let {
            downLoadConfig.setEventLogger(it)
        }

        config.networkFactory?.let {
            downLoadConfig.setDownloadNetworkFactory(it)
        }

        config.monitor?.let {
            downLoadConfig.setDownloaderMonitor(it)
        }

        config.tLogger?.let {
            downLoadConfig.setDownloadTLogger(it)
        }

        config.encryptor?.let {
            downLoadConfig.setEncryptor(it)
        }

        config.downloadPushFactory?.let {
            downLoadConfig.setDownloadPushFactory(it)
        }

        // The authority is forwarded only when both bottomLibraryConfig and its authority are
        // non-null.
        config.bottomLibraryConfig?.let {
            it.authority?.let { authority ->
                downLoadConfig.setFileProviderAuthority(authority)
            }
        }

        config.permissionChecker?.let {
            downLoadConfig.setDownloadPermissionChecker(it)
        }

        config.uiFactory?.let {
            downLoadConfig.setDownloadUIFactory(it)
        }

        config.downloadActionFactory?.let {
            val actionFactory = it
            // Each listener method forwards the same arguments to downloadActionFactory. onOpenApp
            // here goes to onDelayCheckOpenAppState, not to the factory's onOpenApp, which is
            // wired separately through setOpenAppListener below.
            downLoadConfig.setActionListener(object: DownloadActionListener{
                override fun onItemStart(
                    context: Context?,
                    downloadModel: DownloadModel,
                    downloadController: DownloadController?
                ) {
                    actionFactory.onItemStart(context, downloadModel, downloadController)
                }

                override fun onItemClick(
                    context: Context?,
                    downloadModel: DownloadModel,
                    downloadController: DownloadController?,
                    downloadEvent: DownloadEventConfig?
                ) {
                    actionFactory.onItemClick(context, downloadModel, downloadController, downloadEvent)
                }

                override fun onJumpManagementPage(context: Context?, downloadModel: DownloadModel, downloadController: DownloadController?, downloadEventConfig: DownloadEventConfig?) {
                    actionFactory.onJumpManagementPage(context, downloadModel, downloadController, downloadEventConfig)
                }

                override fun onOpenApp(context: Context?, downloadModel: DownloadModel, downloadController: DownloadController?, downloadEvent: DownloadEventConfig?, openAppPackageName: String?, applinkSource: String) {
                    actionFactory.onDelayCheckOpenAppState(context, downloadModel, downloadController, downloadEvent, openAppPackageName, applinkSource)
                }
            })
        }

        // Only app ID, name, version, channel and version code are copied into a new AppInfo at
        // this moment; user and device IDs travel through the IUserInfoListener set further down.
        config.appUserInfo?.let {
            downLoadConfig.setAppInfo(AppInfo.Builder().appId(it.appId).appName(it.appName)
                    .appVersion(it.appVersion).channel(it.channel).versionCode(it.versionCode).build())
        }

        config.settings?.let {
            downLoadConfig.setDownloadSettings(it)
        }

        config.apkUpdateManager?.let {
            downLoadConfig.setApkUpdateHandler(it)
        }

        // A null bottomLibraryConfig skips this setting and every other one read through it, such
        // as level, fileUriProvider, downBuilder and downloadCertManager.
        config.bottomLibraryConfig?.monitorListener?.let {
            downLoadConfig.setDownloadMonitorListener(it)
        }

        config.bottomLibraryConfig?.level?.let {
            downLoadConfig.setLogLevel(it)
        }

        // One downloadCheckerFactory feeds four adapters: install intercept, custom upgrade
        // checker, package channel checker and app status listener. Supplying the factory installs
        // all four, so hooks it does not override answer with the interface defaults; for example,
        // installIntercept returns false and isAppInBackground asks DefaultAppStatusChecker.
        config.downloadCheckerFactory?.let {
            val installInterceptChecker = it
            downLoadConfig.setDownloadAutoInstallInterceptListener(object :DownloadAutoInstallInterceptListener{
                override fun installIntercept(byUser: Boolean): Boolean {
                    return installInterceptChecker.installInterceptChecker(byUser)
                }
            })
        }

        config.bottomLibraryConfig?.fileUriProvider?.let {
            downLoadConfig.setAppDownloadFileUriProvider(it)
        }

        config.downloadCheckerFactory?.let {
            val upgradeChecker = it
            downLoadConfig.setDownloadCustomChecker(object : IDownloadCustomChecker{
                override fun isOpenUpgradeChecker(): Boolean {
                    return upgradeChecker.isOpenUpgradeChecker()
                }
            })
        }

        config.downloadCheckerFactory?.let {
            val channelChecker = it
            downLoadConfig.setPackageChannelChecker(object : IPackageChannelChecker {
                override fun needHandle(downloadInfo: DownloadInfo?): Boolean {
                    return channelChecker.packageChannelNeedHandleChecker(downloadInfo)
                }
            })
        }

        config.downloadCheckerFactory?.let {
            val appBackgroundChecker = it
            downLoadConfig.setAppStatusChangeListener(object : AppStatusChangeListener{
                override fun isAppInBackground(): Boolean {
                    return appBackgroundChecker.isAppBackground()
                }
            })
        }

        config.downloadActionFactory?.let {
            // The URL handler returns whatever the action factory's openUrl reports for the given
            // context and URL.
            downLoadConfig.setUrlHandler(object : IUrlHandler{
                override fun openUrl(context: Context?, url: String?): Boolean {
                    return it.openUrl(context, url)
                }
            })
        }

        // initDownloader receives the builder here. By this point the monitor listener, log level,
        // file URI provider and checker adapters are already set on the target. The user info,
        // open-app listener and cert, clean and clear-space settings are set after it.
        config.bottomLibraryConfig?.downBuilder?.let {
            downLoadConfig.initDownloader(it)
        }

        // let runs for any non-null value, so false is forwarded as well; only null skips the
        // setter.
        config.bottomLibraryConfig?.useReflectParseRes?.let {
            downLoadConfig.setUseReflectParseRes(it)
        }

        config.appUserInfo?.let {
            // The listener reads userId and deviceId from the captured object on every call, so
            // values assigned to its fields after combine are reported; a null value is returned
            // as an empty string.
            downLoadConfig.setUserInfoListener(object : IUserInfoListener{
                override fun getUserId(): String {
                    return it.userId ?: ""
                }

                override fun getDeviceId(): String {
                    return it.deviceId ?: ""
                }
            })
        }

        config.downloadActionFactory?.let {
            val openAppActionFactory = it
            // This listener passes appName and clickType to the factory's onOpenApp, a separate
            // path from the onOpenApp in the action listener above.
            downLoadConfig.setOpenAppListener(object : IOpenAppListener{
                override fun onOpenApp(context: Context?, downloadModel: DownloadModel?, downloadController: DownloadController?, downloadEventConfig: DownloadEventConfig?, appName: String?, clickType: Int) {
                    openAppActionFactory.onOpenApp(context, downloadModel, downloadController, downloadEventConfig, appName, clickType)
                }
            })
        }

        config.bottomLibraryConfig?.downloadCertManager?.let {
            downLoadConfig.setDownloadCertManager(it)
        }

        config.cleanManger?.let {
            downLoadConfig.setCleanManager(it)
        }

        config.downloadClearSpaceListener?.let {
            downLoadConfig.setDownloadClearSpaceListener(it)
        }

        config.downloadBpeaCertFactory?.let {
            downLoadConfig.setDownloadBpeaCertFactory(it)
        }

        // Called unconditionally, even when every source field was null, and only after all
        // setters above have run.
        downLoadConfig.configEnd()
    }
}
