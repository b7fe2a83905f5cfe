/*
 * Initialises the KsAdSDK once per process through a lazily created singleton, starting from the
 * platform distribution config, the bidding config or a direct initSDK call. Each entry point
 * reads the app id as the first comma-separated value of adIdVals. All paths end in realInitSdk,
 * which stores the SDK's init result on the singleton so that later calls return early. The custom
 * controller given to the SDK supplies a cached OAID and declines every other device data source.
 */
package com.jh.adapters;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.utils.DAULogger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.DevicesUtils;

/**
 * @despciption 快手
 */

public class KSAdApp extends DAUAdsApp {

    /**
     * Created on the first getInstance call and shared by every entry point.
     */
    static KSAdApp instance;
    private static String TAG = "KSAdApp";
    private int mNoSpaceFailCount = 0;
    private int mFailCount = 0;
    private boolean isInit = false;
    public KsSplashScreenAd mKsSplashScreenAd = null;
    private static int VERSION_CODES_Q = 29;
    /**
     * Caches the OAID from DevicesUtils; it is fetched again while it is still empty.
     */
    private String oaid = "";

    public static KSAdApp getInstance() {
        if (instance == null) {
            synchronized (KSAdApp.class) {
                if (instance == null) {
                    instance = new KSAdApp();
                }
            }
        }
        return instance;
    }

    @Override
    public void initAppPlatID(Application application, DAUAdPlatDistribConfig tConfig) {

        // Reads the flag on the singleton, which is where realInitSdk records the result.
        if (getInstance().isInit) {
            return;
        }

        // Only these platform ids trigger SDK initialisation; configs for any other platform are
        // ignored.
        if (tConfig.platId == 711 || tConfig.platId == 719 || tConfig.platId == 720 || tConfig.platId == 751 ||
                tConfig.platId == 772 || tConfig.platId == 773|| tConfig.platId == 774) {
            String appId = tConfig.adIdVals.split(",")[0];
            DAULogger.LogDByDebug(TAG + " initApp appid : " + appId);
            // The SDK is initialised only in the main process, whose name equals the package name;
            // in other processes, or when the current pid is not found and "" is returned, nothing
            // is initialised.
            String curProcessName = getCurrentProcessName(application);
            String pkgName = UserAppHelper.getAppPkgName(application);
            if (curProcessName.equals(pkgName)) {
                realInit(application, appId);
            }

        }
    }

    public void initSDK(Context context, String appId) {
        DAULogger.LogDByDebug(TAG + " initSDK isInit : " + getInstance().isInit);
        // Unlike initAppPlatID this path performs no process check and starts the SDK in whichever
        // process calls it.
        if (!getInstance().isInit) {
            DAULogger.LogDByDebug(TAG + " initSDK appid : " + appId);
            realInit(context, appId);
        }
    }

    @Override
    public void initBidAppPlatID(Context context, DAUBiddingConfig config) {
        if (getInstance().isInit) {
            return;
        }
        // Only these bidding platform ids initialise the SDK, and again without any process check.
        if (config.platformId == 834 || config.platformId == 835) {
            String appId = config.adIdVals.split(",")[0];
            DAULogger.LogDByDebug(TAG + " initBidAppPlatID appid : " + appId);
            realInitSdk(context, appId);
        }
    }

    private void realInit(Context context, String appId) {
        realInitSdk(context, appId);
    }

    private void realInitSdk(Context context, String appId) {
        // isInit keeps KsAdSDK.init's return value, so an init that returns false leaves it false
        // and the next call tries again.
        getInstance().isInit = KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .showNotification(true)
                .debug(false)
                .customController(new KsCustomController() {
                    @Override
                    public String getOaid() {
                        // The OAID is read on the SDK's first request and cached; an empty result
                        // is retried on the next request.
                        if (TextUtils.isEmpty(getInstance().oaid)){
                            getInstance().oaid = DevicesUtils.getOAID();
                        }
                        DAULogger.LogDByDebug(TAG + " ks get oaId  : " + getInstance().oaid);
                        return getInstance().oaid;
                    }

                    @Override
                    public boolean canReadInstalledPackages() {
                        // Every data source except the OAID is declined, so the SDK is given only
                        // the OAID.
                        return false;
                    }

                    @Override
                    public boolean canReadLocation() {
                        return false;
                    }

                    @Override
                    public boolean canUseMacAddress() {
                        return false;
                    }

                    @Override
                    public boolean canUseNetworkState() {
                        return false;
                    }

                    @Override
                    public boolean canUseOaid() {
                        return true;
                    }

                    @Override
                    public boolean canUsePhoneState(){
                        return false;
                    }

                    @Override
                    public boolean canUseStoragePermission() {
                        return false;
                    }
                })
                .build());

    }

    private String getCurrentProcessName(Application application) {
        int pid = android.os.Process.myPid();
        ActivityManager activityMgr = (ActivityManager) application
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Finds the running process whose pid matches this one and returns its name.
        for (ActivityManager.RunningAppProcessInfo process : activityMgr.getRunningAppProcesses()) {
            if (pid == process.pid) {
                return process.processName;
            }
        }
        return "";
    }
}
