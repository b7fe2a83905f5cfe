/*
 * Bridges the game's JS layer and DbtAdSdkManager. It registers itself as the manager's AdListener
 * and gates each show call on the switches stored by initAds and on the manager's readiness. It
 * then turns each (type, event) pair from onAdEvent into a JSON string for the matching
 * VALDARIXPlug callback. initAds has to run first, since it stores the activity that the show
 * calls pass on. Interstitials are also throttled by setTimeInterval. Rewarded video outcomes
 * reach JS only as a code through sendVideoResult.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.valdarix.ad.manager.DbtAdSdkManager;
import com.weltaria.common.UserApp;

import java.util.HashMap;

/**
 * The game's ads over the ad SDK. initAds keeps the switches and hands them to the SDK, which then
 * loads only the enabled types; a call for a switched-off type does nothing. Every ad event comes
 * back from the SDK and goes to JS through the matching VALDARIXPlug.on…Callback.
 */
public class VALDARIXAds implements DbtAdSdkManager.AdListener {

    private static String TAG = "VALDARIXAds";

    private static VALDARIXAds instance;

    private Activity activity;

    /**
     * Set only by initAds and all false until then, so every gated call does nothing before it.
     */
    private boolean isSplashOn, isBannerOn, isInterstitialOn, isVideoOn, isNativeOn;

    //插屏最小间隔(秒)，0 不限制
    private int interstitialInterval;

    //上次插屏展示时间，-1 从未展示
    private long lastInterstitialShowTime = -1;

    public static synchronized VALDARIXAds getInstance() {
        if (instance == null) {
            instance = new VALDARIXAds();
        }
        return instance;
    }

    public void initAds(Activity act, boolean isSplashOn, boolean isBannerOn, boolean isInterstitialOn, boolean isVideoOn, boolean isNativeOn) {
        UserApp.LogD(TAG, "initAds splash:" + isSplashOn + " banner:" + isBannerOn + " inters:" + isInterstitialOn + " video:" + isVideoOn + " native:" + isNativeOn);
        this.activity = act;
        this.isSplashOn = isSplashOn;
        this.isBannerOn = isBannerOn;
        this.isInterstitialOn = isInterstitialOn;
        this.isVideoOn = isVideoOn;
        this.isNativeOn = isNativeOn;
        // The listener is registered before setAdTypes, so events from the loading that call
        // starts already reach onAdEvent.
        DbtAdSdkManager.getInstance().setAdListener(this);
        DbtAdSdkManager.getInstance().setAdTypes(isSplashOn, isBannerOn, isInterstitialOn, isVideoOn, isNativeOn);
    }

    public void showBanner(int pos) {
        if (!isBannerOn) {
            UserApp.LogD(TAG, "Banner广告未开启");
            return;
        }
        DbtAdSdkManager.getInstance().showBanner(activity, pos);
    }

    public void hideBanner() {
        DbtAdSdkManager.getInstance().hideBanner();
    }

    public boolean isInterstitialReady(String location) {
        return isInterstitialOn && DbtAdSdkManager.getInstance().isInterstitialReady();
    }

    public void showInters(String location) {
        if (!isInterstitialReady(location)) {
            UserApp.LogD(TAG, "插屏广告未开启或未准备好：" + location);
            return;
        }
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so editing
        // the clock cannot shorten or skip the gap.
        long now = SystemClock.elapsedRealtime();
        // Example: interval 30 s, last show at 100000 ms, now 120000 ms; 20000 < 30000, so the
        // show is skipped. With interval 0 the limit is 0 ms and never blocks. The value -1 means
        // no earlier show, so the first one passes.
        if (lastInterstitialShowTime >= 0 && now - lastInterstitialShowTime < interstitialInterval * 1000L) {
            UserApp.LogD(TAG, "插屏广告间隔未到：" + location);
            return;
        }
        // The time is stamped before showInterstitial is called, so the gap starts whatever that
        // call then does.
        lastInterstitialShowTime = now;
        DbtAdSdkManager.getInstance().showInterstitial(activity, location);
    }

    public void setTimeInterval(int interval) {
        UserApp.LogD(TAG, "插屏广告间隔：" + interval);
        // Taken as seconds. A zero or negative value gives a limit that never blocks.
        interstitialInterval = interval;
    }

    public void playVideoAds() {
        if (!isVideoReady()) {
            UserApp.LogD(TAG, "视频广告未开启或未准备好");
            // Reports code 1 straight away, so the JS side gets an answer even when nothing plays.
            sendVideoResult(1);
            return;
        }
        DbtAdSdkManager.getInstance().showVideo(activity);
    }

    public boolean isVideoReady() {
        return isVideoOn && DbtAdSdkManager.getInstance().isVideoReady();
    }

    public void showNativeAd(int adsPos) {
        if (!isNativeOn) {
            UserApp.LogD(TAG, "信息流广告未开启");
            return;
        }
        DbtAdSdkManager.getInstance().showNative(activity, adsPos);
    }

    public void removeNativeAd() {
        DbtAdSdkManager.getInstance().removeNative();
    }

    public void onDestory() {
        DbtAdSdkManager.getInstance().onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DbtAdSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAdEvent(String type, String event, String position) {
        // The same JSON with adsType and position is built for every event and handed to whichever
        // callback the case picks.
        HashMap<String, Object> map = new HashMap<>();
        map.put("adsType", type);
        map.put("position", position);
        String json = new Gson().toJson(map);
        // Switching on the joined string requires the manager's constants to be compile-time
        // String constants, as Java case labels must be.
        switch (type + ":" + event) {
            case DbtAdSdkManager.SPLASH + ":" + DbtAdSdkManager.LOADED:
                // A loaded splash is shown only when splash is switched on. The other splash
                // events go to JS whatever the switch says.
                if (isSplashOn) {
                    DbtAdSdkManager.getInstance().showSplash(activity);
                }
                break;
            case DbtAdSdkManager.SPLASH + ":" + DbtAdSdkManager.SHOW:
                VALDARIXPlug.onSplashShowCallback(json);
                break;
            case DbtAdSdkManager.SPLASH + ":" + DbtAdSdkManager.CLOSE:
                VALDARIXPlug.onSplashCloseCallback(json);
                break;
            case DbtAdSdkManager.SPLASH + ":" + DbtAdSdkManager.CLICK:
                VALDARIXPlug.onSplashClickCallback(json);
                break;
            case DbtAdSdkManager.BANNER + ":" + DbtAdSdkManager.SHOW:
                VALDARIXPlug.onBannerShowCallback(json);
                break;
            case DbtAdSdkManager.BANNER + ":" + DbtAdSdkManager.CLOSE:
                VALDARIXPlug.onBannerCloseCallback(json);
                break;
            case DbtAdSdkManager.BANNER + ":" + DbtAdSdkManager.CLICK:
                VALDARIXPlug.onBannerClickCallback(json);
                break;
            case DbtAdSdkManager.INTERS + ":" + DbtAdSdkManager.SHOW:
                VALDARIXPlug.onInterstitialShowCallback(json);
                break;
            case DbtAdSdkManager.INTERS + ":" + DbtAdSdkManager.CLOSE:
                VALDARIXPlug.onInterstitialCloseCallback(json);
                break;
            case DbtAdSdkManager.INTERS + ":" + DbtAdSdkManager.CLICK:
                VALDARIXPlug.onInterstitialClickCallback(json);
                break;
            // Video events send no type or position to JS. A reward maps to code 0 and a failure
            // to code 1.
            case DbtAdSdkManager.VIDEO + ":" + DbtAdSdkManager.REWARD:
                sendVideoResult(0);
                break;
            case DbtAdSdkManager.VIDEO + ":" + DbtAdSdkManager.FAILED:
                sendVideoResult(1);
                break;
            case DbtAdSdkManager.NATIVE + ":" + DbtAdSdkManager.LOADED:
                VALDARIXPlug.onReceiveNativeAdSuccessCallback(json);
                break;
            case DbtAdSdkManager.NATIVE + ":" + DbtAdSdkManager.FAILED:
                VALDARIXPlug.onReceiveNativeAdFailedCallback(json);
                break;
            case DbtAdSdkManager.NATIVE + ":" + DbtAdSdkManager.SHOW:
                VALDARIXPlug.onShowNativeAdCallback(json);
                break;
            case DbtAdSdkManager.NATIVE + ":" + DbtAdSdkManager.CLICK:
                VALDARIXPlug.onClickNativeAdCallback(json);
                break;
            case DbtAdSdkManager.NATIVE + ":" + DbtAdSdkManager.CLOSE:
                VALDARIXPlug.onNativeAdCloseCallback(json);
                break;
            case DbtAdSdkManager.NATIVE + ":" + DbtAdSdkManager.VISIBLE:
                VALDARIXPlug.onNativeAdVisibleCallback(json);
                break;
            // Any other pair is only logged and never reaches JS.
            default:
                UserApp.LogD(TAG, type + " " + event + " " + position);
                break;
        }
    }

    //code 0 奖励成功，1 未奖励
    private void sendVideoResult(int code) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        VALDARIXPlug.onVideoRewardedCallback(new Gson().toJson(map));
    }
}
