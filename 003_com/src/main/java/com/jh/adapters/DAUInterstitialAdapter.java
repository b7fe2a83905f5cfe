package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

/**
 * Base of the interstitial adapters. The host calls handle(), which starts the adapter's request
 * and gives it the ad zone's skipOutTime seconds; an adapter that has not answered by then is timed
 * out: isTimeOut is set, requestTimeOut runs and the host hears a failure. The notify methods pass
 * the adapter's outcome to the host's listener; request results after a timeout are dropped.
 */
public abstract class DAUInterstitialAdapter {
    protected Context ctx;
    protected DAUInterstitialConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;
    protected DAUInterstitialCoreListener coreListener;
    protected boolean isTimeOut = false;
    /** How the adapters' own close button is shown, from the ad zone's config. */
    protected boolean isShowLeftCloseBtn;
    protected boolean isShowShamBtn;
    protected int delay_show_closeButton;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug(adPlatConfig.platId + " interstitial request time out");
            isTimeOut = true;
            requestTimeOut();
            if (coreListener != null) {
                coreListener.onReceiveAdFailed("time out");
            }
        }
    };

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                  DAUInterstitialCoreListener listener) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
        if (adzConfig != null) {
            isShowLeftCloseBtn = adzConfig.closeBtnLeft;
            isShowShamBtn = adzConfig.shamCloseBtn;
            delay_show_closeButton = adzConfig.closeBtnDelay;
        }
    }

    /**
     * Starts a request. False when the adapter refused it (nothing more will be heard of it).
     */
    public boolean handle() {
        isTimeOut = false;
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (!startRequestAd()) {
            return false;
        }
        mHandler.postDelayed(mTimeOutRunnable, (long) (adzConfig.skipOutTime * 1000));
        return true;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void requestTimeOut();

    public abstract void onFinishClearCache();

    public void onResume() {
    }

    /** Ends the current request: its timer stops and later results are dropped. */
    public void finish() {
        isTimeOut = true;
        mHandler.removeCallbacks(mTimeOutRunnable);
    }

    public void notifyRequestAdSuccess() {
        if (isTimeOut) {
            return;
        }
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess();
        }
    }

    public void notifyRequestAdFail(String error) {
        if (isTimeOut) {
            return;
        }
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (coreListener != null) {
            coreListener.onReceiveAdFailed(error);
        }
    }

    public void notifyShowAd() {
        if (coreListener != null) {
            coreListener.onShowAd();
        }
    }

    public void notifyClickAd() {
        if (coreListener != null) {
            coreListener.onClickAd();
        }
    }

    public void notifyCloseAd() {
        if (coreListener != null) {
            coreListener.onCloseAd();
        }
    }
}
