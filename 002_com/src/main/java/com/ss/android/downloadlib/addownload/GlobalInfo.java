/*
 * Holds the library's configuration in static fields that DownloadConfigureImpl writes and the
 * library reads through the getters here. The fields are package-private, so only classes in this
 * package can assign them, and volatile, so a value set on one thread is seen by later reads on
 * any other. Every field starts null, 0 or false until its setter runs, and the getters return
 * those defaults as they are, except getDownloadSettings, which never returns null.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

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

import org.json.JSONObject;

/**
 * What the library was configured with (written by DownloadConfigureImpl), read by the library's
 * parts.
 */
public class GlobalInfo {

    /**
     * The application context, set when a DownloadConfigureImpl is constructed and null before
     * that.
     */
    static volatile Context sContext;
    static volatile DownloadEventLogger sEventLogger;
    static volatile DownloadNetworkFactory sNetworkFactory;
    static volatile IDownloaderMonitor sDownloaderMonitor;
    static volatile DownloadTLogger sTLogger;
    static volatile IEncryptor sEncryptor;
    static volatile DownloadPushFactory sPushFactory;
    static volatile String sFileProviderAuthority;
    static volatile DownloadPermissionChecker sPermissionChecker;
    static volatile DownloadUIFactory sUIFactory;
    static volatile DownloadActionListener sActionListener;
    static volatile AppInfo sAppInfo;
    static volatile DownloadSettings sDownloadSettings;
    static volatile IApkUpdateHandler sApkUpdateHandler;
    static volatile DownloadMonitorListener sMonitorListener;
    /**
     * 0 until setLogLevel runs.
     */
    static volatile int sLogLevel;
    static volatile DownloadAutoInstallInterceptListener sAutoInstallInterceptListener;
    static volatile AppDownloadFileUriProvider sFileUriProvider;
    static volatile IDownloadCustomChecker sCustomChecker;
    static volatile IPackageChannelChecker sPackageChannelChecker;
    static volatile AppStatusChangeListener sAppStatusChangeListener;
    static volatile IUrlHandler sUrlHandler;
    static volatile DownloaderBuilder sDownloaderBuilder;
    /**
     * false until setUseReflectParseRes runs.
     */
    static volatile boolean sUseReflectParseRes;
    static volatile IUserInfoListener sUserInfoListener;
    static volatile IOpenAppListener sOpenAppListener;
    static volatile DownloadCertManager sCertManager;
    static volatile ICleanManager sCleanManager;
    static volatile DownloadClearSpaceListener sClearSpaceListener;
    static volatile DownloadBpeaCertFactory sBpeaCertFactory;

    /**
     * Only static members, so the private constructor keeps the class from being instantiated.
     */
    private GlobalInfo() {
    }

    /**
     * Returns null until a DownloadConfigureImpl has been made, so code running before
     * configuration has to cope with null.
     */
    public static Context getContext() {
        return sContext;
    }

    public static DownloadNetworkFactory getDownloadNetworkFactory() {
        return sNetworkFactory;
    }

    /**
     * null until setEventLogger runs, so callers check it before logging.
     */
    public static DownloadEventLogger getDownloadEventLogger() {
        return sEventLogger;
    }

    public static IDownloaderMonitor getDownloaderMonitor() {
        return sDownloaderMonitor;
    }

    /** The settings the host has now; an empty object when it gave none. */
    public static JSONObject getDownloadSettings() {
        // Reads the volatile field once into a local, so a concurrent setDownloadSettings(null)
        // between the null check and the get() call cannot cause a NullPointerException.
        DownloadSettings settings = sDownloadSettings;
        JSONObject json = settings == null ? null : settings.get();
        // The empty fallback is a new object on every call: with no provider, or a provider whose
        // get() returns null, a caller that puts a key into it loses that write, and the next call
        // gets another empty object.
        return json == null ? new JSONObject() : json;
    }

    public static ICleanManager getCleanManager() {
        return sCleanManager;
    }

    public static IPackageChannelChecker getPackageChannelChecker() {
        return sPackageChannelChecker;
    }
}
