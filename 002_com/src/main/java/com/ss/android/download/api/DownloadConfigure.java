/*
 * Declares the set-up calls a host makes on the download library before using it. There is one
 * setter per collaborator the library calls back, plus app info, settings, a log level and a flag.
 * initDownloader takes the builder for the downloader underneath, and configEnd comes last to end
 * the set-up.
 */
package com.ss.android.download.api;

import com.ss.android.download.api.config.AppDownloadFileUriProvider;
import com.ss.android.download.api.config.AppStatusChangeListener;
import com.ss.android.download.api.config.DownloadActionListener;
import com.ss.android.download.api.config.DownloadAutoInstallInterceptListener;
import com.ss.android.download.api.config.DownloadBpeaCertFactory;
import com.ss.android.download.api.config.DownloadCertManager;
import com.ss.android.download.api.config.DownloadClearSpaceListener;
import com.ss.android.download.api.config.DownloadEventLogger;
import com.ss.android.download.api.config.DownloadMonitorListener;
import com.ss.android.download.api.config.DownloadNetworkFactory;
import com.ss.android.download.api.config.DownloadPermissionChecker;
import com.ss.android.download.api.config.DownloadPushFactory;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.download.api.config.DownloadTLogger;
import com.ss.android.download.api.config.DownloadUIFactory;
import com.ss.android.download.api.config.DownloaderBuilder;
import com.ss.android.download.api.config.IApkUpdateHandler;
import com.ss.android.download.api.config.ICleanManager;
import com.ss.android.download.api.config.IDownloadCustomChecker;
import com.ss.android.download.api.config.IDownloaderMonitor;
import com.ss.android.download.api.config.IEncryptor;
import com.ss.android.download.api.config.IOpenAppListener;
import com.ss.android.download.api.config.IPackageChannelChecker;
import com.ss.android.download.api.config.IUrlHandler;
import com.ss.android.download.api.config.IUserInfoListener;
import com.ss.android.download.api.model.AppInfo;

/**
 * What the host sets on the download library before it is used; configEnd closes the set-up.
 */
public interface DownloadConfigure {

    void setEventLogger(DownloadEventLogger eventLogger);

    void setDownloadNetworkFactory(DownloadNetworkFactory networkFactory);

    void setDownloaderMonitor(IDownloaderMonitor monitor);

    void setDownloadTLogger(DownloadTLogger tLogger);

    void setEncryptor(IEncryptor encryptor);

    void setDownloadPushFactory(DownloadPushFactory pushFactory);

    /**
     * The authority is one of the values DownLoadBottomLibraryConfig also carries for the
     * downloader underneath. The others are the monitor listener, log level, file URI provider,
     * downloader builder, reflect flag and cert manager.
     */
    void setFileProviderAuthority(String authority);

    void setDownloadPermissionChecker(DownloadPermissionChecker permissionChecker);

    void setDownloadUIFactory(DownloadUIFactory uiFactory);

    /**
     * Together with setUrlHandler and setOpenAppListener, this receives the work of a
     * DownloadActionFactory. The factory's item callbacks match DownloadActionListener, openUrl
     * matches IUrlHandler and onOpenApp matches IOpenAppListener.
     */
    void setActionListener(DownloadActionListener actionListener);

    void setAppInfo(AppInfo appInfo);

    void setDownloadSettings(DownloadSettings settings);

    void setApkUpdateHandler(IApkUpdateHandler apkUpdateHandler);

    void setDownloadMonitorListener(DownloadMonitorListener monitorListener);

    /**
     * This setter takes a plain int, as setUseReflectParseRes takes a plain boolean.
     * DownLoadBottomLibraryConfig holds both as nullable, so leaving them unset stays distinct
     * from 0 or false.
     */
    void setLogLevel(int level);

    void setDownloadAutoInstallInterceptListener(DownloadAutoInstallInterceptListener listener);

    void setAppDownloadFileUriProvider(AppDownloadFileUriProvider fileUriProvider);

    void setDownloadCustomChecker(IDownloadCustomChecker customChecker);

    void setPackageChannelChecker(IPackageChannelChecker packageChannelChecker);

    void setAppStatusChangeListener(AppStatusChangeListener appStatusChangeListener);

    void setUrlHandler(IUrlHandler urlHandler);

    /**
     * The DownloaderBuilder passed here is the same kind of object DownLoadBottomLibraryConfig
     * keeps as downBuilder.
     */
    void initDownloader(DownloaderBuilder downloaderBuilder);

    void setUseReflectParseRes(boolean useReflectParseRes);

    void setUserInfoListener(IUserInfoListener userInfoListener);

    void setOpenAppListener(IOpenAppListener openAppListener);

    void setDownloadCertManager(DownloadCertManager certManager);

    void setCleanManager(ICleanManager cleanManager);

    void setDownloadClearSpaceListener(DownloadClearSpaceListener clearSpaceListener);

    void setDownloadBpeaCertFactory(DownloadBpeaCertFactory bpeaCertFactory);

    void configEnd();
}
