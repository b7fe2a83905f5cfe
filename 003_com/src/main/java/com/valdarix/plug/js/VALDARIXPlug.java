/*
 * Static bridge between a Cocos JavaScript game and the native SDK wrappers VALDARIXConfigure,
 * VALDARIXAds, VALDARIXPay and VALDARIXLogin. JS calls into the static methods here; most calls
 * that touch the screen read the stored Activity, give up quietly if it is null or finishing, and
 * hand the work to the UI thread. Results do not come back as return values but later, through the
 * on…Callback methods, which all go through sendMessageToJS and run a script on the game thread.
 * setGameActivity must run before any guarded call, or those calls do nothing.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.content.Intent;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.valdarix.common.VALDARIXConfigure;
import com.valdarix.common.pay.ExitDelegate;
import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.common.utils.DBTLogger;

import java.util.HashMap;

public class VALDARIXPlug {

    private static String TAG = "VALDARIXPlug";

    /**
     * Shared by every method below and set only by setGameActivity; nothing synchronizes reads and
     * writes, so it is expected to be set once, early, from the game's main activity.
     */
    private static Activity gameActivity;

    private static Object lock = new Object();

    //游戏MainActivity
    public static void setGameActivity(Activity mainActivity) {
        // Replaces any earlier activity, so after a recreate the new instance must be passed in
        // again or calls keep targeting the old one, which isEmpty will reject once it is
        // finishing.
        gameActivity = mainActivity;
    }

    public static Activity getGameActivity() {
        return gameActivity;
    }

    //DBTSDK初始化
    public static void initVALDARIX(boolean isSplashON, boolean isBannerOn, boolean isInterstitialOn, boolean isVideoOn, boolean isFmOn) {
        // Checked before posting so that no runnable is queued on a missing or finishing activity;
        // in that case the SDK is simply left uninitialized.
        Activity act = getGameActivity();
        if (isEmpty(act)) {
            return;
        }

        // The steps inside run in a fixed order: the SDK and activity are set up first, then the
        // ad wrapper receives the five on/off flags, and only after that are ads requested.
        // runOnUiThread runs the block at once if already on the UI thread, otherwise it posts it.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //SDK初始化
                VALDARIXConfigure.initMainAct(act);

                //Activity注册
                VALDARIXConfigure.registerActivity(act);

                //发送进入场景通知
                VALDARIXConfigure.initPayInGameFirstSceneLoadEnd(act);

                //初始化广告
                VALDARIXAds.getInstance().initAds(act, isSplashON, isBannerOn, isInterstitialOn, isVideoOn, isFmOn);

                //拉取广告
                DbtAdSdkManager.getInstance().startRquestAds(act);

            }
        });
    }


    /**
     * 返回键处理
     */
    public static void onBackPressed() {
        // Same guard as initVALDARIX: with no usable activity the back press is ignored and JS
        // gets no onBackPressedCallback.
        Activity act = getGameActivity();
        if (isEmpty(act)) {
            return;
        }

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 退出逻辑
                VALDARIXConfigure.exit(act, new ExitDelegate() {
                    // Called by the SDK's exit flow only when it wants the game to show its own
                    // exit page; this is the single place in this class that produces an
                    // onBackPressedCallback.
                    @Override
                    public void showExit() {
                        HashMap<String, Object> map = new HashMap<>();
                        // Code 0 is the value the comment on onBackPressedCallback describes as
                        // "show the exit page"; Gson turns this map into {"code":0}.
                        map.put("code", 0);
                        VALDARIXPlug.onBackPressedCallback(VALDARIXPlug.getJsonString(map));
                    }
                });
            }
        });
    }

    /**
     * SDK内部渠道
     * @return
     */
    public static String getChannel() {
        // Reads the channel from the current app object rather than gameActivity, so it works even
        // before setGameActivity.
        return VALDARIXConfigure.getChannel(UserApp.curApp());
    }

    public static String getAppChannel() {
        // Same result as getChannel; the only difference is the debug log line.
        UserApp.LogD(TAG, "getAppChannel");
        return VALDARIXConfigure.getChannel(UserApp.curApp());
    }

    /**
     * 获取游戏版号
     * @return
     */
    public static String getGameBanhao() {
        return VALDARIXConfigure.getGameBanhaoString();
    }

    /**
     * 打开个人信息隐私协议页面
     */
    public static void jumpToPrivacyPolicyView() {
        // This local shadows the static field of the same name; the guard only skips the call, and
        // nothing is reported back to JS.
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        VALDARIXConfigure.jumpToPrivacyPolicyView(gameActivity);
    }

    /**
     * 打开用户协议页面
     */
    public static void jumpToUserAgreementView() {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        VALDARIXConfigure.jumpToUserAgreementView(gameActivity);
    }
    //显示Banner广告
    public static void showBanner(final int pos) {
        // Logs pos before the activity check, so a log entry does not mean the banner was actually
        // requested.
        UserApp.LogD(TAG, "展示Banenr广告：" + pos);
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().showBanner(pos);
            }
        });
    }

    //隐藏Banner广告
    public static void hideBanner() {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().hideBanner();
            }
        });
    }

    //检查插屏广告是否准备好
    public static boolean isInterstitialReady() {
        // Always asks about the "game" location, which is the same location the no-argument
        // showInters uses.
        return VALDARIXAds.getInstance().isInterstitialReady("game");
    }

    //展示插屏广告
    public static void showInters() {
        // Defaults the location to "game" so it pairs with isInterstitialReady.
        showInters("game");
    }

    /**
     * location is passed through unchanged. A ready check for a location other than "game" has to
     * go to VALDARIXAds directly.
     */
    public static void showInters(final String location) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().showInters(location);
            }
        });
    }

    //插屏广告展示间隔
    public static void setTimeInterval(int interval) {
        // Not posted to the UI thread and not guarded by isEmpty, so it takes effect even before
        // setGameActivity; units are whatever VALDARIXAds expects.
        VALDARIXAds.getInstance().setTimeInterval(interval);
    }

    //播放视频广告
    public static void playVideoAds() {
        // Completion is reported later through onVideoRewardedCallback, not here.
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().playVideoAds();
            }
        });
    }

    //视频广告是否加载成功
    public static boolean isVideoReady() {
        // Unguarded read, callable from any thread and before setGameActivity.
        return VALDARIXAds.getInstance().isVideoReady();
    }

    //展示信息流广告
    public static void showNativeAd() {
        // Position 0 is the default slot for native ads.
        showNativeAd(0);
    }

    public static void showNativeAd(final int adsPos) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().showNativeAd(adsPos);
            }
        });
    }

    //移除信息流广告
    public static void removeNativeAd() {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VALDARIXAds.getInstance().removeNativeAd();
            }
        });
    }

    /**
     * productID and ext go to VALDARIXPay unchanged. The purchase result comes back through
     * onPayResultCallback, not through a return value.
     */
    public static void buyProduct(final String productID, final String ext) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread; the outcome is reported asynchronously, as the javadoc
                // above says.
                VALDARIXPay.getInstance().buyProduct(productID, ext);
            }
        });
    }

    /**
     * 通知订单兑换结果
     * @param orderId 订单ID
     */
    public static void notifyProductResult(final String orderId) {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // orderId is passed unchanged; the result comes back through
                // onNotifyResultCallback.
                VALDARIXPay.getInstance().notifyProductResult(orderId);
            }
        });
    }

    /**
     * 获取所有兑换失败的订单
     */
    public static void getFailedOrders() {
        Activity gameActivity = getGameActivity();
        if (isEmpty(gameActivity)) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns nothing; the failed order list is delivered later through
                // getFailedOrdersByPlatCallback.
                VALDARIXPay.getInstance().getFailedOrders();
            }
        });
    }

    /**
     * 跳转游乐专题
     */
    public static void jumpLeisureSubject() {
        // Takes no activity and is not guarded, so it does not depend on setGameActivity.
        VALDARIXConfigure.jumpLeisureSubject();
    }

    /**
     * App关闭
     */
    public static void onDestory() {
        // Only the ad wrapper is told about shutdown; the config, pay and login wrappers get no
        // call here.
        VALDARIXAds.getInstance().onDestory();
    }

    /**
     * Meant to be forwarded from the activity's own onActivityResult; both wrappers receive the
     * same three arguments, config first, then ads.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult 回调里面接入
        VALDARIXConfigure.onActivityResult(requestCode, resultCode, data);

        VALDARIXAds.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 权限申请回调
     * @param requestCode requestCode
     * @param permissions permissions
     * @param grantResults grantResults
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded unchanged, with arrays passed by reference; only the config wrapper is
        // notified, not ads or login.
        VALDARIXConfigure.requestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 拉起登录
     */
    public static void login() {
        // Unlike the ad and pay methods, the login calls neither check the activity nor switch
        // threads; getGameActivity may return null here.
        VALDARIXLogin.getInstance().dbtLogin(getGameActivity());
    }

    /**
     * 切换账号
     */
    public static void switchLogin() {
        VALDARIXLogin.getInstance().switchLogin(getGameActivity());
    }

    /**
     * 获取getUserInfo
     */
    public static String getLoginUserInfo() {
        // Returns synchronously, unlike login and switchLogin, whose results arrive through the
        // login callbacks.
        return VALDARIXLogin.getInstance().getUserInfo(getGameActivity());
    }

    /**
     * 游戏覆盖登录用户信息
     */
    public static void overrideUserInfo() {
        VALDARIXLogin.getInstance().overrideUserInfo(getGameActivity());
    }

    /**
     * true:欧盟 false:不是欧盟
     */
    public static boolean isLocationInEea() {
        // Result is logged and then returned as is: true means inside the EEA.
        boolean isInEea = VALDARIXConfigure.isLocationInEea();
        UserApp.LogD(TAG, "isLocationInEea:" + isInEea);
        return isInEea;
    }

    //展示GDPR对话框
    public static void showGDPRDialogInGame() {
        UserApp.LogD(TAG, "showGDPRDialogInGame");

        // Calls getGameActivity directly without the isEmpty guard, so setGameActivity must
        // already have run.
        getGameActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                VALDARIXConfigure.showGDPRDialogInGame(VALDARIXPlug.getGameActivity(), new NewGDPRDelegate() {
                    @Override
                    public void onComplete(int code, int requestCode, String dbtRequestId) {
                        // The result is only logged and is not forwarded to JS, so the game cannot
                        // see how the dialog ended.
                        UserApp.LogD(TAG, "code:" + code + " requestCode:" + requestCode + " msg:" + dbtRequestId);

                    }
                });
            }
        });
    }

    //敏感词检查
    public static String checkSensitiveWord(String sensitiveWord) {
        UserApp.LogD(TAG, "checkSensitiveWord:" + sensitiveWord);
        // The check is run twice, once for this log and once for the return value, so the logged
        // result and the returned one come from separate calls.
        UserApp.LogD(TAG, "checkSensitiveWord result:" + VALDARIXConfigure.checkSensitiveWord(sensitiveWord));
        return VALDARIXConfigure.checkSensitiveWord(sensitiveWord);
    }

    //服务器在线参数
    public static String getOnlineParamByKey(String key) {
        UserApp.LogD(TAG, "getOnlineParamByKey:" + key);
        // As with checkSensitiveWord, the logged value and the returned value come from two
        // separate lookups of the same key.
        UserApp.LogD(TAG, "getOnlineParamByKey result:" + VALDARIXConfigure.getOnlineConfigParams(key));
        return VALDARIXConfigure.getOnlineConfigParams(key);
    }

    //去评分
    public static void goEvaluate() {
        UserApp.LogD(TAG, "goEvaluate");
        // Reads the static field directly and passes it through even if it is null or finishing;
        // there is no isEmpty check and no UI thread switch.
        VALDARIXConfigure.goEvaluate(gameActivity);
    }

    //反馈评论
    public static void goFeedBack() {
        UserApp.LogD(TAG, "goFeedBack");
        // Same handling as goEvaluate: the stored activity is passed as is.
        VALDARIXConfigure.showFeedback(gameActivity);
    }

    //获取激活来源
    public static int getOrganicInstall() {
        // Calls getOrganicInstall twice: once for the log and once for the return value.
        UserApp.LogD(TAG, "getOrganicInstall result:" + VALDARIXConfigure.getOrganicInstall());
        return VALDARIXConfigure.getOrganicInstall();
    }

    //策略分组
    public static int getABChannelId() {
        UserApp.LogD(TAG, "getABChannelId");
        return VALDARIXConfigure.getABChannelId();
    }

    //自定义事件
    public static void onEvent(String eventName, String eventValue, int eventNum) {
        // The event methods from here down pass their arguments straight through, on the caller's
        // thread, without needing an activity.
        VALDARIXConfigure.onEvent(eventName, eventValue, eventNum);
    }

    //自定义事件-只上报一次
    public static void onEventOnlyOnce(String eventName, String eventValue, int eventNum) {
        VALDARIXConfigure.onEventOnlyOnce(eventName, eventValue, eventNum);
    }

    //自定义事件
    public static void onNewEvent(String eventName) {
        VALDARIXConfigure.onNewEvent(eventName);
    }

    //自定义事件
    public static void onNewEvent(String eventName, String eventValue) {
        VALDARIXConfigure.onNewEvent(eventName, eventValue);
    }

    //自定义事件-统计事件持续时间开始点
    public static void onNewEventDurationStart(String eventName) {
        // Meant to be paired with onNewEventDurationEnd using the same eventName.
        VALDARIXConfigure.onNewEventDurationStart(eventName);
    }

    //自定义事件-统计事件持续时间结束点
    public static void onNewEventDurationEnd(String eventName) {
        VALDARIXConfigure.onNewEventDurationEnd(eventName);
    }

    //自定义事件，只上报一次
    public static void onNewEventOnlyOnce(String eventName) {
        VALDARIXConfigure.onNewEventOnlyOnce(eventName);
    }

    //自定义事件，带参数的，只上报一次
    public static void onNewEventOnlyOnce(String eventName, String eventValue) {
        VALDARIXConfigure.onNewEventOnlyOnce(eventName, eventValue);
    }


    //事件时长
    public static void onDuration(String eventName, String eventValue, int duration) {
        // Reports a duration the caller has already measured, unlike the start/end pair above.
        VALDARIXConfigure.onDuration(eventName, eventValue, duration);
    }

    /**
     * 欧盟未成年获取用户年龄上报权限弹框
     */
    public static void showEligibleAgeAlertStatic() {
        VALDARIXConfigure.showEligibleAgeAlertStatic();
    }

    /**
     * 获取用户年龄等级
     */
    public static int getUnderAgeLimitLevelStatic() {
        // Returns the level synchronously; its meaning is defined by VALDARIXConfigure.
        return VALDARIXConfigure.getUnderAgeLimitLevelStatic();
    }


    /**
     * 刷新当前角色信息
     *
     * @param userInfo（角色信息格式转Json）
     */
    public static void flushCurrentUserInfo(String userInfo) {
        // userInfo is expected to already be JSON text, as the javadoc says; it is logged in full
        // before being passed on.
        UserApp.LogD(TAG, "flushCurrentUserInfo:" + userInfo);
        VALDARIXConfigure.flushCurrentUserInfo(userInfo);
    }

    /**
     * Shared sink for every callback below: func names the JS handler and jsonString is its
     * payload.
     */
    public static void sendMessageToJS(String func, String jsonString) {
        DBTLogger.LogD(TAG, "sendMessageToJS func:" + func + " json:" + jsonString);
        // func is placed inside double quotes, but jsonString is inserted raw as a JS expression,
        // so it must be valid JS such as an object literal. For example, func
        // "onPayResultCallback" with {"code":0} gives window._jsNativeCallback &&
        // window._jsNativeCallback("onPayResultCallback", {"code":0}). The && makes it do nothing
        // if JS has not defined window._jsNativeCallback yet.
        final String script = String.format("window._jsNativeCallback && window._jsNativeCallback(\"%s\", %s)", func, jsonString);
        // The script runs on the Cocos game thread, not the UI thread or the caller's thread,
        // because the JS engine is used from that thread.
        CocosHelper.runOnGameThread(new Runnable(){
            @Override
            public void run(){
                CocosJavascriptJavaBridge.evalString(script);
            }
        });
    }

    //开屏广告展示回调
    public static void onSplashShowCallback(String jsonString) {
        // Each callback from here on forwards its payload under a fixed string equal to its own
        // method name; the JS side dispatches on that string, so changing one breaks the matching
        // handler.
        sendMessageToJS("onSplashShowCallback", jsonString);
    }

    //开屏广告关闭回调
    public static void onSplashCloseCallback(String jsonString) {
        sendMessageToJS("onSplashCloseCallback", jsonString);
    }

    //开屏广告点击回调
    public static void onSplashClickCallback(String jsonString) {
        sendMessageToJS("onSplashClickCallback", jsonString);
    }

    //Banner广告展示回调
    public static void onBannerShowCallback(String jsonString) {
        sendMessageToJS("onBannerShowCallback", jsonString);
    }

    //Banner广告关闭回调
    public static void onBannerCloseCallback(String jsonString) {
        sendMessageToJS("onBannerCloseCallback", jsonString);
    }

    //Banner广告点击回调
    public static void onBannerClickCallback(String jsonString) {
        sendMessageToJS("onBannerClickCallback", jsonString);
    }

    //插屏广告展示回调
    public static void onInterstitialShowCallback(String jsonString) {
        sendMessageToJS("onInterstitialShowCallback", jsonString);
    }

    //插屏广告关闭回调
    public static void onInterstitialCloseCallback(String jsonString) {
        sendMessageToJS("onInterstitialCloseCallback", jsonString);
    }

    //插屏广告点击回调
    public static void onInterstitialClickCallback(String jsonString) {
        sendMessageToJS("onInterstitialClickCallback", jsonString);
    }

    //视频广告完成回调
    public static void onVideoRewardedCallback(String jsonString) {
        // Sent when a rewarded video finishes, as the comment above says; JS uses this to grant
        // the reward.
        sendMessageToJS("onVideoRewardedCallback", jsonString);
    }

    //获取信息流广告成功回调
    public static void onReceiveNativeAdSuccessCallback(String jsonString) {
        sendMessageToJS("onReceiveNativeAdSuccessCallback", jsonString);
    }

    //获取信息流广告失败回调
    public static void onReceiveNativeAdFailedCallback(String jsonString) {
        sendMessageToJS("onReceiveNativeAdFailedCallback", jsonString);
    }

    //信息流广告弹出回调
    public static void onShowNativeAdCallback(String jsonString) {
        sendMessageToJS("onShowNativeAdCallback", jsonString);
    }

    //信息流广告点击回调
    public static void onClickNativeAdCallback(String jsonString) {
        sendMessageToJS("onClickNativeAdCallback", jsonString);
    }

    //信息流广告点击关闭回调
    public static void onNativeAdCloseCallback(String jsonString) {
        sendMessageToJS("onNativeAdCloseCallback", jsonString);
    }

    //信息流广告可见回调
    public static void onNativeAdVisibleCallback(String jsonString) {
        sendMessageToJS("onNativeAdVisibleCallback", jsonString);
    }

    //支付成功/失败回调
    public static void onPayResultCallback(String jsonString) {
        // The asynchronous result of buyProduct; success or failure is in the JSON payload.
        sendMessageToJS("onPayResultCallback", jsonString);
    }

    //通知兑换订单回调
    public static void onNotifyResultCallback(String jsonString) {
        sendMessageToJS("onNotifyResultCallback", jsonString);
    }

    //返回键回调
    //code = 0 显示退出页面
    public static void onBackPressedCallback(String jsonString) {
        // Also called internally by onBackPressed with {"code":0}.
        sendMessageToJS("onBackPressedCallback", jsonString);
    }

    //登录成功回调
    public static void onLoginSuccessCallback(String jsonString) {
        sendMessageToJS("onLoginSuccessCallback", jsonString);
    }

    //登录失败回调
    public static void onLoginFaildCallback(String jsonString) {
        sendMessageToJS("onLoginFaildCallback", jsonString);
    }

    //切换账号成功回调
    public static void onSwitchLoginSuccessCallback(String jsonString) {
        sendMessageToJS("onSwitchLoginSuccessCallback", jsonString);
    }

    //切换账号失败回调
    public static void onSwitchLoginFaildCallback(String jsonString) {
        sendMessageToJS("onSwitchLoginFaildCallback", jsonString);
    }

    //获取失败订单回调
    public static void getFailedOrdersByPlatCallback(String jsonString) {
        // Delivers the list requested by getFailedOrders.
        sendMessageToJS("getFailedOrdersByPlatCallback", jsonString);
    }

    /**
     * Serializes the map with Gson; a map holding only code to 0 becomes {"code":0}, which fits
     * the raw-JSON slot in sendMessageToJS.
     */
    private static String getJsonString(HashMap<String, Object> hashMap){
        return new Gson().toJson(hashMap);
    }

    private static boolean isEmpty(Activity act) {
        // A finishing activity is treated the same as a null one, so work is not posted to an
        // activity that is being destroyed; each rejection writes a debug log.
        if(act == null || act.isFinishing()){
            UserApp.LogD(TAG, "Activity为空");
            return true;
        } else {
            return false;
        }
    }
}
