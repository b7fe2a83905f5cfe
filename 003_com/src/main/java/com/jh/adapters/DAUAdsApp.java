/*
 * Acts both as a lazily created registry and as the base class for per-platform app initialisers,
 * whose hooks do nothing here. initApplication instantiates each "app" adapter class from
 * DAUAdzManager and runs its initApp. It then walks every ad zone config, handing it each bidding
 * config and each distinct platform config. checkInitSDK and resume fan out to the registered
 * initialisers. An online-time callback reports interstitial show-count tiers when play time
 * crosses 15, 30 or 60 minutes.
 */
package com.jh.adapters;

import android.app.Application;
import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.ad.ApplogHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.wedobest.common.statistic.AppsflyerHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DAUAdsApp {
    private static String TAG = "DAUAdsApp";

    /**
     * Created by the first getInstance call and then shared. Subclass instances made by
     * initApplication are separate objects.
     */
    static DAUAdsApp instance;

    /**
     * Initialisers created by initApplication, kept in creation order for the fan-out calls.
     */
    private List<DAUAdsApp> mDAUAdsAppList = new ArrayList<>();

    public static DAUAdsApp getInstance() {
        if (instance == null) {
            synchronized (DAUAdsApp.class) {
                if (instance == null) {
                    instance = new DAUAdsApp();
                }
            }
        }
        return instance;
    }

    /**
     * Show-count thresholds in descending order, so the first one met is the highest tier.
     */
    private final int[] plus_ads_show_nums = new int[]{20, 10, 5, 3, 1};
    /**
     * Twenty levels arranged as 4 rows (one per entry of plus_ads_show_points) by 5 columns (one
     * per threshold). For example, row 1, column 2 is index 7, which holds 13.
     */
    private final int[] plus_ads_show_levels = new int[]{20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1};
    /**
     * Suffixes of the stored counters "inters_show_plus_level3" down to "inters_show_plus_level0".
     */
    private final int[] plus_ads_show_points = new int[]{3, 2, 1, 0};

    public void initApplication(Application app) {
        List<Class<?>> list = DAUAdzManager.getInstance().getAdapterClass().get("app");
        if (list == null || list.size() < 1) {
            return;
        }
        // An empty parameter list means each adapter class needs a public no-arg constructor. A
        // class that fails construction or initialisation is logged and skipped.
        Class<?>[] parameterTypes = {};
        for (int i = 0; i < list.size(); i++) {
            try {
                DAUAdsApp adsApp = (DAUAdsApp) list.get(i).getConstructor(parameterTypes).newInstance();
                // initApp runs before the initialiser is registered. The platform hooks run after
                // it, so one failing there leaves it registered.
                adsApp.initApp(app);
                mDAUAdsAppList.add(adsApp);
                initApp(app, adsApp);
            } catch (Exception e) {
                DAULogger.LogDByDebug(TAG + " initAppComplete Exception e : " + e.getMessage());
            }
        }

        // Reached only when at least one adapter class exists. Each call registers another
        // callback.
        setDBTOnlineTimeAgent();
    }

    /**
     * Feeds one initialiser every bidding config and the first config of each platId across all ad
     * zones.
     */
    private void initApp(Application application, DAUAdsApp adsApp) {
        Map<String, DAUAdzBaseConfig> baseConfigMap = DAUAdzManager.getInstance().adzConfigs;
        if (baseConfigMap == null) {
            return;
        }

        List<Integer> platIdList = new ArrayList<>();
        for (Map.Entry<String, DAUAdzBaseConfig> entry : baseConfigMap.entrySet()) {
            DAUAdzBaseConfig adzBaseConfig = entry.getValue();
            if (adzBaseConfig == null) {
                continue;
            }
            // Bidding configs are not deduplicated, so one that appears in several zones is passed
            // once per zone.
            List<DAUBiddingConfig> bidConfigList = adzBaseConfig.bidPlatVirIds;
            if (bidConfigList != null && bidConfigList.size() > 0) {
                for (int i = 0; i < adzBaseConfig.bidPlatVirIds.size(); i++) {
                    DAUBiddingConfig biddingConfig = adzBaseConfig.bidPlatVirIds.get(i);
                    if (biddingConfig != null) {
                        adsApp.initBidAppPlatID(application, biddingConfig);
                    }
                }
            }

            List<DAUAdPlatDistribConfig> platDistribConfigList = adzBaseConfig.adPlatDistribConfigs;
            if (platDistribConfigList == null || platDistribConfigList.size() < 1) {
                continue;
            }

            for (int i = 0; i < platDistribConfigList.size(); i++) {
                DAUAdPlatDistribConfig adPlatDistribConfig = platDistribConfigList.get(i);
                // platIdList is local to this call, so each initialiser sees each platId once. The
                // first config met in map order wins.
                if (!platIdList.contains(adPlatDistribConfig.platId)) {
                    platIdList.add(adPlatDistribConfig.platId);
                    adsApp.initAppPlatID(application, adPlatDistribConfig);
                }
            }
        }
    }

    /**
     * Forwards a bidding config to every registered initialiser; this does nothing before
     * initApplication has registered any.
     */
    public void checkInitSDK(Context context, final DAUBiddingConfig adBiddingConfig) {
        if (mDAUAdsAppList == null || mDAUAdsAppList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mDAUAdsAppList.size(); i++) {
            DAUAdsApp adsApp = mDAUAdsAppList.get(i);
            adsApp.initBidAppPlatID(context, adBiddingConfig);
        }
    }

    public void resume(Context context) {
        if (mDAUAdsAppList == null || mDAUAdsAppList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mDAUAdsAppList.size(); i++) {
            DAUAdsApp adsApp = mDAUAdsAppList.get(i);
            adsApp.onResume(context);
        }
    }

    private void setDBTOnlineTimeAgent() {
        DBTOnlineTimeAgent.instance().addTimeCallbck(new DBTOnlineTimeCallback() {
            @Override
            public void onLiveTimeSave(Long totalSeconds, int addedSeconds) {
                DAULogger.LogDByDebug(TAG + " aLong : " + totalSeconds + "  i : " + addedSeconds);
                setAdsPlusTime(totalSeconds, addedSeconds);
            }
        });
    }

    /**
     * 在线时长本次跨过15、30、60分钟节点时，按插屏展示次数上报对应档位
     */
    public void setAdsPlusTime(Long totalSeconds, int addedSeconds) {
        String timeLabel = null;
        long bigTime = totalSeconds;
        long smallTime = addedSeconds;
        // totalSeconds is the total online time and addedSeconds is the time added by this save. A
        // threshold is hit when it lies in (totalSeconds − addedSeconds, totalSeconds]. For example,
        // totalSeconds=905 and addedSeconds=10 gives 895 < 900 ≤ 905, so T4. Only the lowest
        // threshold crossed is reported.
        if (900l > (bigTime - smallTime) && 900l <= totalSeconds) {
            DBTLogger.LogD(TAG, "setAdsPlusTime..15>");
            timeLabel = "T4";
        } else if (1800l > (bigTime - smallTime) && 1800l <= totalSeconds) {
            DBTLogger.LogD(TAG, "setAdsPlusTime..30>");
            timeLabel = "T6";
        } else if (3600l > (bigTime - smallTime) && 3600l <= totalSeconds) {
            DBTLogger.LogD(TAG, "setAdsPlusTime..60>");
            timeLabel = "T8";
        }
        DAULogger.LogDByDebug(" timeLabel : " + timeLabel);
        if (timeLabel == null) {
            return;
        }

        // Each of the four counters is checked on its own, so one crossing can send up to four
        // events. For example, a count of 7 under "inters_show_plus_level2" (row 1) skips 20 and
        // 10, meets 5 and reports level 13 as "T4_inters_show_plus_level" and
        // "T4_inters_show_plus_level_13". A count of 0 reports nothing.
        for (int showPointsIndex = 0; showPointsIndex < plus_ads_show_points.length; showPointsIndex++) {
            int showPointsIndexRes = plus_ads_show_points[showPointsIndex];
            int showNum = SharedPreferencesUtil.getInstance().getInt("inters_show_plus_level" + showPointsIndexRes, 0);
            DAULogger.LogDByDebug(" label..>" + "inters_show_plus_level" + showPointsIndexRes + "<Count...>" + showNum);

            for (int thresholdIndex = 0; thresholdIndex < plus_ads_show_nums.length; thresholdIndex++) {
                int num = plus_ads_show_nums[thresholdIndex];
                if (showNum < num) {
                    continue;
                }
                int level = plus_ads_show_levels[showPointsIndex * plus_ads_show_nums.length + thresholdIndex];
                String eventName = timeLabel + "_" + "inters_show_plus_level";
                DAULogger.LogD("eventName : " + eventName + "--" + level);
                AppsflyerHelper.onEventByAdsClickNum(UserAppHelper.curApp(), eventName, level);
                ApplogHelper.getInstance().keyBehaviors(eventName + "_" + level);
                break;
            }
        }


    }

    /**
     * Hooks for subclasses; the base class does nothing in any of them.
     */
    public void initApp(Application application) {

    }

    public void initAppPlatID(Application application, final DAUAdPlatDistribConfig adPlatDistribConfig) {

    }

    public void initBidAppPlatID(Context context, final DAUBiddingConfig adBiddingConfig) {

    }

    public void onResume(Context context) {

    }

    interface onInitListener {
        public void onInitSucceed();
    }

}
