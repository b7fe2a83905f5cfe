/*
 * Each adapter builds its three handlers once, so every param of one type, whatever its code, goes
 * through the same handler object and whatever that handler keeps between calls. Callers load a
 * param before opening it and close it afterwards. The adapter tests show that a full-screen or
 * rewarded ad opens only once per load. Load and close only log an unknown type, but open fails it
 * through the param, so the caller still gets an answer.
 */
package com.libAD.adapter;

import com.ad.ohayoo.BannerAdHandler;
import com.ad.ohayoo.InterstitialAdHandler;
import com.ad.ohayoo.RewardAdHandler;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.core.common.utils.LogUtil;

/**
 * The plug-in's entry for the host ad framework: each ad call goes to the handler for the param's
 * type ("banner", "plaque" for the full-screen ad, "video" for the rewarded video).
 */
public class OhayooAdapter {

    public static final String TAG = "OhayooAdapter";

    /**
     * These are the values of ADParam.getType that the adapter knows. The switches compare them
     * with String.equals, so case must match exactly.
     */
    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_PLAQUE = "plaque";
    public static final String TYPE_VIDEO = "video";

    private final BannerAdHandler bannerAdHandler = new BannerAdHandler();
    private final InterstitialAdHandler interstitialAdHandler = new InterstitialAdHandler();
    private final RewardAdHandler rewardAdHandler = new RewardAdHandler();

    public void loadAD(ADParam param) {
        LogUtil.i(TAG, "loadAD type=" + param.getType() + " code=" + param.getCode());
        // A null type throws NullPointerException from the String switch, here and in openAD and
        // closeAD, before any handler runs.
        switch (param.getType()) {
            case TYPE_BANNER:
                bannerAdHandler.markLoadSuccess(param);
                break;
            case TYPE_PLAQUE:
                interstitialAdHandler.loadInterstitial(param);
                break;
            case TYPE_VIDEO:
                rewardAdHandler.loadReward(param);
                break;
            default:
                LogUtil.e(TAG, "loadAD: unsupported type " + param.getType());
        }
    }

    public void openAD(ADParam param, ADContainer adContainer) {
        LogUtil.i(TAG, "openAD type=" + param.getType() + " code=" + param.getCode());
        switch (param.getType()) {
            case TYPE_BANNER:
                bannerAdHandler.openBanner(param, adContainer);
                break;
            case TYPE_PLAQUE:
                interstitialAdHandler.showInterstitial(param, adContainer);
                break;
            case TYPE_VIDEO:
                rewardAdHandler.showReward(param, adContainer);
                break;
            default:
                // Unlike load and close, an unknown type on open is reported back through
                // param.openFail with an empty error code, so the caller sees a failure rather
                // than nothing.
                param.openFail("", "unsupported ad type " + param.getType());
        }
    }

    public void closeAD(ADParam param) {
        LogUtil.i(TAG, "closeAD type=" + param.getType() + " code=" + param.getCode());
        switch (param.getType()) {
            case TYPE_BANNER:
                bannerAdHandler.closeBanner(param);
                break;
            case TYPE_PLAQUE:
                interstitialAdHandler.closeInterstitial(param);
                break;
            case TYPE_VIDEO:
                rewardAdHandler.closeReward(param);
                break;
            default:
                LogUtil.e(TAG, "closeAD: unsupported type " + param.getType());
        }
    }
}
