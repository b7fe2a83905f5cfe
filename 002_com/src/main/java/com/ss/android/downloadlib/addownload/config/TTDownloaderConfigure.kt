/*
 * Holds the downloader's pluggable collaborators (update handler, permission checker, loggers,
 * factories, settings and so on) in a read-only object filled from a mutable Builder. A caller
 * either fills a Builder and calls its build, or passes a configuration lambda to the companion
 * build, which runs it against a fresh Builder. Each property is read from the Builder once, at
 * construction, so later changes to that Builder do not reach an already built configuration.
 */
package com.ss.android.downloadlib.addownload.config

import com.ss.android.download.api.config.DownLoadBottomLibraryConfig
import com.ss.android.download.api.config.DownloadActionFactory
import com.ss.android.download.api.config.DownloadBpeaCertFactory
import com.ss.android.download.api.config.DownloadCheckerFactory
import com.ss.android.download.api.config.DownloadClearSpaceListener
import com.ss.android.download.api.config.DownloadEventLogger
import com.ss.android.download.api.config.DownloadNetworkFactory
import com.ss.android.download.api.config.DownloadPermissionChecker
import com.ss.android.download.api.config.DownloadPushFactory
import com.ss.android.download.api.config.DownloadSettings
import com.ss.android.download.api.config.DownloadTLogger
import com.ss.android.download.api.config.DownloadUIFactory
import com.ss.android.download.api.config.IApkUpdateHandler
import com.ss.android.download.api.config.ICleanManager
import com.ss.android.download.api.config.IDownloaderMonitor
import com.ss.android.download.api.config.IEncryptor
import com.ss.android.download.api.model.AppUserInfo
import com.ss.android.downloadlib.utils.TTSlardarMonitor

/**
 * The constructor is private, so instances come only from Builder.build or the companion build.
 */
class TTDownloaderConfigure private constructor(builder: Builder){
    val apkUpdateManager = builder.apkUpdateManager
    val permissionChecker = builder.permissionChecker
    val eventListener = builder.eventListener
    val uiFactory = builder.uiFactory
    val networkFactory = builder.networkFactory
    val settings = builder.settings
    val tLogger = builder.tLogger
    val monitor = builder.monitor
    val appUserInfo = builder.appUserInfo
    val encryptor = builder.encryptor
    val downloadActionFactory = builder.downloadActionFactory
    val bottomLibraryConfig = builder.bottomLibraryConfig
    val downloadCheckerFactory = builder.downloadCheckerFactory
    val downloadPushFactory = builder.downloadPushFactory
    val cleanManger = builder.cleanManger
    val downloadClearSpaceListener = builder.downloadClearSpaceListener
    val downloadBpeaCertFactory = builder.downloadBpeaCertFactory

    companion object {
        @JvmStatic
        fun build(block: Builder.() -> Unit = {}): TTDownloaderConfigure {
            // apply runs the block with the Builder as receiver; an empty block yields a
            // configuration where every field is null except monitor.
            return Builder().apply(block).build()
        }
    }

    class Builder {
        var apkUpdateManager: IApkUpdateHandler? = null
        var permissionChecker: DownloadPermissionChecker? = null
        var eventListener: DownloadEventLogger? = null
        var uiFactory: DownloadUIFactory? = null
        var networkFactory: DownloadNetworkFactory? = null
        var settings: DownloadSettings? = null
        var tLogger: DownloadTLogger? = null
        /**
         * The only non-null default, fetched when each Builder is created; assigning null in the
         * block removes it.
         */
        var monitor: IDownloaderMonitor? = TTSlardarMonitor.getInstance()
        var appUserInfo: AppUserInfo? = null
        var encryptor: IEncryptor? = null
        var downloadActionFactory: DownloadActionFactory? = null
        var bottomLibraryConfig: DownLoadBottomLibraryConfig? = null
        var downloadCheckerFactory: DownloadCheckerFactory? = null
        var downloadPushFactory: DownloadPushFactory? = null
        var cleanManger: ICleanManager? = null
        var downloadClearSpaceListener: DownloadClearSpaceListener? = null
        var downloadBpeaCertFactory: DownloadBpeaCertFactory? = null

        /**
         * Each call makes a new snapshot, so one Builder can be changed and built again without
         * touching earlier results.
         */
        fun build(): TTDownloaderConfigure {
            return TTDownloaderConfigure(this)
        }
    }
}
