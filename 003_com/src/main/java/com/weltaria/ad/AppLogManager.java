/*
 * Reports game analytics through AppLog and GameReportHelper from a lazily created singleton.
 * initApplog configures AppLog with the app channel, then reports a "dbt" registration and the
 * test events. Purchase, custom-event and user-id calls go straight to the SDK. Online-time and
 * retention counters become verify strings such as "time_level_5" or "day_3_start" and pass
 * through keyBehaviors. keyBehaviors sends a "game_addiction" event only when the string equals
 * the online config value "keyBehaviors" and is not yet recorded in shared preferences.
 */
package com.weltaria.ad;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.Constant;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLogManager extends ApplogHelper {
    private static volatile AppLogManager mInstance;
    private final static String TAG = " ApplogManager";

    /**
     * Double-checked locking: the volatile field makes the instance created inside the lock
     * visible to threads that read it without locking.
     */
    public static AppLogManager getInstance() {
        if (null == mInstance) {
            synchronized (AppLogManager.class) {
                if (null == mInstance) {
                    mInstance = new AppLogManager();
                }
            }
        }
        return mInstance;
    }


    @Override
    public void initApplog(Context context, String appId) {
        log(" Applog 初始化");
        String channelId = ChannelUtil.instance().getAppChannel();
        // An empty or null appId returns before AppLog.init, so AppLog is left unconfigured and no
        // registration is reported.
        if (TextUtils.isEmpty(appId)) {
            DBTLogger.LogE(TAG, " appId is null !!! AppLogId未配置");
            return;
        }
        DBTLogger.LogE(TAG, " AppLog init  appId:" + appId);
        InitConfig config = new InitConfig(appId, channelId);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(true);
        config.setMacEnable(false);//可以通过这个参数，禁止SDK读取Mac地址
        config.setEnablePlay(true);
        // Encryption and compression are set on AppLog itself rather than on the config, and are
        // set before init is called.
        AppLog.setEncryptAndCompress(true);
        config.setAutoStart(true);
        AppLog.init(context, config);
        // Every call to initApplog reports a registration, so initializing twice reports it twice.
        registerPay("dbt");

        testEvents();// 测试

    }

    @Override
    public void registerPay(String channel) {
        GameReportHelper.onEventRegister(channel, true);
    }

    @Override
    public void eventPayPurchase(String skuType, String skuName, String skuId, int skuNum, String channel, boolean isSuccess, float price) {
        // A null or empty channel falls back to "dbt", the same channel registerPay uses at init.
        if (TextUtils.isEmpty(channel)) {
            channel = "dbt";
        }
        log(" 上报支付事件 eventPayPurchase - skuType:" + skuType + ", skuName:" + skuName + ", skuId:" + skuId + ", skuNum:" + skuNum + ", channel:" + channel + ", price:" + price + " ,isSuccess:" + isSuccess);
        // The price is raised to at least 1 before conversion, so 0.5 is reported as 1. TypeUtil
        // turns the float into an int, with 0 as its fallback.
        GameReportHelper.onEventPurchase(skuType, skuName, skuId, skuNum, channel, "¥", isSuccess, TypeUtil.ObjectToIntDef(price < 1 ? 1 : price, 0));
    }

    @Override
    public void keyBehaviors(String verifyStr) {
        log(" keyBehaviors:" + verifyStr);
        // needReportKeyBehaviors also records verifyStr as reported, so each accepted string is
        // sent at most once while the saved preference lasts.
        if (!needReportKeyBehaviors(verifyStr)) {
            return;
        }
        JSONObject parameter = new JSONObject();
        try {
            // The verify string is wrapped in double braces, so "day_2_start" is sent as
            // "{{day_2_start}}".
            parameter.put("origin_event", "{{" + verifyStr + "}}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log(" 上报关键行为 keyBehaviors report:" + verifyStr);
        AppLog.onEventV3("game_addiction", parameter);
    }

    @Override
    public void onEvent(String eventId, Map<String, Object> maps) {
        // Every map entry is copied into the JSON object. A JSONException stops the copy, but the
        // partly filled object is still sent. maps must not be null, since keySet is called on it.
        JSONObject parameter = new JSONObject();
        try {
            Set<String> keys = maps.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                parameter.put(key, maps.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log(" 自定义上报 onEvent:" + parameter);
        AppLog.onEventV3(eventId, parameter);
    }

    @Override
    public void onEventOnLineTimeNum(int onlineTime) {
        // An onlineTime of 30 gives "time_level_30". It is reported only if the online config is
        // exactly that string.
        String timeVerifyStr = "time_level_" + onlineTime;
        log(" 时长上报 onEventOnLineTimeNum ：" + timeVerifyStr);
        keyBehaviors(timeVerifyStr);
    }

    @Override
    public void onEventNextDayStart(Context context) {
        int dayNum = AppLuncherDayUtil.getInstance().getLauncherDays(context);
        log(" (1-7 内留存) 天数：" + dayNum);
        // Launch days outside 1..7 report nothing; day 3 gives "day_3_start". Locale.ENGLISH keeps
        // the digits ASCII.
        if (dayNum >= 1 && dayNum <= 7) {
            String verifyStr = String.format(Locale.ENGLISH, "day_%d_start", dayNum);
            log(" 留存上报 onEventNextDayStart：" + verifyStr);
            keyBehaviors(verifyStr);
        }
    }

    /**
     * 设置唯一用户标识ID
     *
     * @param userID 唯一用户标识ID
     */
    @Override
    public void setUserId(String userID) {
        log(" 设置用户唯一标识 setUserId:" + userID);
        AppLog.setUserUniqueID(userID);
    }

    @Override
    public void testEvents() {

        DBTLogger.LogD(" track testEvents");

        // Test events need a debug or log-enabled build and the marker file.
        if (UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()) {
            if (getAdTestSwitch()) {
                //测试注册登录
                GameReportHelper.onEventRegister("wechat", true);

                //测试支付事件
                GameReportHelper.onEventPurchase("gift", "clone", "008", 1, "wechat", "¥", true, 1);

            }
        }

    }

    public boolean getAdTestSwitch() {
        String appKey = CommonUtil.getAppKey(Constant.sAppType.name, UserAppHelper.curApp());
        // The marker path is the external storage root, then APP_TOOLS, then "<appKey>_AdTest".
        // Only the file's existence is checked, not its contents.
        String adTestPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + appKey + "_AdTest";
        return new File(adTestPath).exists();
    }


    /**
     * 判断是否管控关键行为事件上报
     *
     * @param verifyStr
     * @return true 通过校验，false 不通过
     */
    private boolean needReportKeyBehaviors(String verifyStr) {
        String keyBehaviors = BaseActivityHelper.getOnlineConfigParams("keyBehaviors");
        log(" 在线参数配置关键行为: " + keyBehaviors);
        if (keyBehaviors != null) {
            keyBehaviors = keyBehaviors.trim();
        }
        // The online value holds one behavior. Only an exact match after trimming passes, so two
        // different strings can never both be enabled at once.
        if (TextUtils.isEmpty(keyBehaviors) || TextUtils.isEmpty(verifyStr) || !verifyStr.equals(keyBehaviors)) {
            log(" 当前在线参数未配置: " + verifyStr + " 不上报");
            return false;
        }
        // Reported behaviors are kept as one "-" joined string and matched as whole entries, so
        // "time_level_3" is not taken for a reported "time_level_30". The entry is saved before
        // the event is sent, so it counts as reported even if sending fails.
        String keyBehaviorsConfig = SharedPreferencesUtil.getInstance().getString("sp_KeyBehaviors", "");
        //注： - 作为分隔标识，不要随意修改
        if (!(keyBehaviorsConfig + "-").contains("-" + verifyStr + "-")) {
            keyBehaviorsConfig += "-" + verifyStr;
            SharedPreferencesUtil.getInstance().setString("sp_KeyBehaviors", keyBehaviorsConfig);
            return true;
        } else {
            log(" 当前事件已经上报：" + verifyStr);
            return false;
        }
    }


    private void log(String msg) {
        DBTLogger.LogD(TAG, msg);
    }

}
