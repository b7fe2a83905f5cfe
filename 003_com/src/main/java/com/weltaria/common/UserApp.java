package com.weltaria.common;

import android.app.Application;

import com.brilavan.ad.common.SDKManager;
import com.jh.adapters.DAUAdsApp;
import com.weltaria.ad.ApplogHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;

/**
 * The app's Application: it starts the parts that take the Application, the online-time count and
 * AppLog (with the app id of the manifest meta-data APPLOG_APPID).
 */
public class UserApp extends Application {

    public static final String META_APPLOG_APPID = "APPLOG_APPID";

    private static UserApp instance;

    public static UserApp curApp() {
        return instance;
    }

    public static void LogD(String tag, String msg) {
        DBTLogger.LogD(tag, msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SDKManager.getInstance().init(this);
        DAUAdsApp.getInstance().initApplication(this);
        DBTOnlineTimeAgent.instance().init(this);
        DBTOnlineTimeAgent.instance().addTimeCallbck(new DBTOnlineTimeCallback() {
            @Override
            public void onLiveTimeSave(Long totalSeconds, int addedSeconds) {
                // Each whole minute of online time this save went past, e.g. 60 s gives 1.
                for (long minute = (totalSeconds - addedSeconds) / 60 + 1; minute * 60 <= totalSeconds; minute++) {
                    ApplogHelper.getInstance().onEventOnLineTimeNum((int) minute);
                }
            }
        });
        ApplogHelper.getInstance().initApplog(this, CommonUtil.getAppKey(META_APPLOG_APPID, this));
        ApplogHelper.getInstance().onEventNextDayStart(this);
    }
}
