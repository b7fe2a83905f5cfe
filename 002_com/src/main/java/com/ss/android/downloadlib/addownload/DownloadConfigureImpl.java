/*
 * Takes the host's configuration and stores each value in a static field of GlobalInfo, so every
 * part of the library reads the same settings without holding this object. The constructor records
 * the application context, and each setter overwrites one field, so calling a setter again
 * replaces the earlier value and passing null clears it. No setter checks another, so they can be
 * called in any order; configEnd only logs which of the network factory, event logger and settings
 * are present and neither validates nor blocks.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.download.api.DownloadConfigure;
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
import com.ss.android.downloadlib.utils.TLogger;

/**
 * The library's configuration: each setting goes into GlobalInfo, where the library reads it. The
 * library keeps the application context of the context it is made with.
 */
public class DownloadConfigureImpl implements DownloadConfigure {

    /**
     * Keeps the application context rather than the given one, so an Activity passed here is not
     * held for the life of the process; a null context throws a NullPointerException here.
     */
    public DownloadConfigureImpl(Context context) {
        GlobalInfo.sContext = context.getApplicationContext();
    }

    @Override
    public void setEventLogger(DownloadEventLogger eventLogger) {
        // Read back through GlobalInfo.getDownloadEventLogger, which returns null until this is
        // called.
        GlobalInfo.sEventLogger = eventLogger;
    }

    @Override
    public void setDownloadNetworkFactory(DownloadNetworkFactory networkFactory) {
        // Read through GlobalInfo.getDownloadNetworkFactory; configEnd reports whether it is set.
        GlobalInfo.sNetworkFactory = networkFactory;
    }

    @Override
    public void setDownloaderMonitor(IDownloaderMonitor monitor) {
        // Read through GlobalInfo.getDownloaderMonitor.
        GlobalInfo.sDownloaderMonitor = monitor;
    }

    @Override
    public void setDownloadTLogger(DownloadTLogger tLogger) {
        GlobalInfo.sTLogger = tLogger;
    }

    @Override
    public void setEncryptor(IEncryptor encryptor) {
        GlobalInfo.sEncryptor = encryptor;
    }

    @Override
    public void setDownloadPushFactory(DownloadPushFactory pushFactory) {
        GlobalInfo.sPushFactory = pushFactory;
    }

    @Override
    public void setFileProviderAuthority(String authority) {
        // Stored as given, null or empty included; nothing here checks the authority string.
        GlobalInfo.sFileProviderAuthority = authority;
    }

    @Override
    public void setDownloadPermissionChecker(DownloadPermissionChecker permissionChecker) {
        GlobalInfo.sPermissionChecker = permissionChecker;
    }

    @Override
    public void setDownloadUIFactory(DownloadUIFactory uiFactory) {
        GlobalInfo.sUIFactory = uiFactory;
    }

    @Override
    public void setActionListener(DownloadActionListener actionListener) {
        GlobalInfo.sActionListener = actionListener;
    }

    /**
     * Replaces the whole AppInfo reference; fields of an earlier AppInfo are not merged into the
     * new one.
     */
    @Override
    public void setAppInfo(AppInfo appInfo) {
        GlobalInfo.sAppInfo = appInfo;
    }

    @Override
    public void setDownloadSettings(DownloadSettings settings) {
        // Stores the provider, not its JSON: GlobalInfo.getDownloadSettings calls its get() on
        // every read, so the host can change its settings later without calling this again.
        GlobalInfo.sDownloadSettings = settings;
    }

    @Override
    public void setApkUpdateHandler(IApkUpdateHandler apkUpdateHandler) {
        GlobalInfo.sApkUpdateHandler = apkUpdateHandler;
    }

    @Override
    public void setDownloadMonitorListener(DownloadMonitorListener monitorListener) {
        GlobalInfo.sMonitorListener = monitorListener;
    }

    @Override
    public void setLogLevel(int level) {
        // Stored as a plain int with no range check.
        GlobalInfo.sLogLevel = level;
    }

    @Override
    public void setDownloadAutoInstallInterceptListener(DownloadAutoInstallInterceptListener listener) {
        GlobalInfo.sAutoInstallInterceptListener = listener;
    }

    @Override
    public void setAppDownloadFileUriProvider(AppDownloadFileUriProvider fileUriProvider) {
        GlobalInfo.sFileUriProvider = fileUriProvider;
    }

    @Override
    public void setDownloadCustomChecker(IDownloadCustomChecker customChecker) {
        GlobalInfo.sCustomChecker = customChecker;
    }

    @Override
    public void setPackageChannelChecker(IPackageChannelChecker packageChannelChecker) {
        // Read through GlobalInfo.getPackageChannelChecker.
        GlobalInfo.sPackageChannelChecker = packageChannelChecker;
    }

    @Override
    public void setAppStatusChangeListener(AppStatusChangeListener appStatusChangeListener) {
        GlobalInfo.sAppStatusChangeListener = appStatusChangeListener;
    }

    @Override
    public void setUrlHandler(IUrlHandler urlHandler) {
        GlobalInfo.sUrlHandler = urlHandler;
    }

    @Override
    public void initDownloader(DownloaderBuilder downloaderBuilder) {
        // Only stores the builder; no downloader is created here.
        GlobalInfo.sDownloaderBuilder = downloaderBuilder;
    }

    @Override
    public void setUseReflectParseRes(boolean useReflectParseRes) {
        // Stored as a flag only; it stays false until this runs.
        GlobalInfo.sUseReflectParseRes = useReflectParseRes;
    }

    @Override
    public void setUserInfoListener(IUserInfoListener userInfoListener) {
        GlobalInfo.sUserInfoListener = userInfoListener;
    }

    @Override
    public void setOpenAppListener(IOpenAppListener openAppListener) {
        GlobalInfo.sOpenAppListener = openAppListener;
    }

    @Override
    public void setDownloadCertManager(DownloadCertManager certManager) {
        GlobalInfo.sCertManager = certManager;
    }

    @Override
    public void setCleanManager(ICleanManager cleanManager) {
        // Read through GlobalInfo.getCleanManager.
        GlobalInfo.sCleanManager = cleanManager;
    }

    @Override
    public void setDownloadClearSpaceListener(DownloadClearSpaceListener clearSpaceListener) {
        GlobalInfo.sClearSpaceListener = clearSpaceListener;
    }

    @Override
    public void setDownloadBpeaCertFactory(DownloadBpeaCertFactory bpeaCertFactory) {
        GlobalInfo.sBpeaCertFactory = bpeaCertFactory;
    }

    @Override
    public void configEnd() {
        // Each term is true or false by whether that field is non-null at the moment of the call,
        // so "network true, event logger false, settings true" shows the event logger was not yet
        // set.
        TLogger.d("configEnd: network " + (GlobalInfo.sNetworkFactory != null)
                + ", event logger " + (GlobalInfo.sEventLogger != null)
                + ", settings " + (GlobalInfo.sDownloadSettings != null));
    }
}
