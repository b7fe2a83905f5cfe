package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;

/**
 * Base of the splash adapters, which draw the splash into the host's rootView. The host calls
 * handle(), which starts the adapter's request and gives it the ad zone's skipOutTime seconds; an
 * adapter that has not answered by then is timed out: isTimeOut is set, requestTimeOut runs and the
 * host hears a failure. The notify methods pass the adapter's outcome to the host's listener;
 * request results after a timeout are dropped.
 */
public abstract class DAUSplashAdapter {
    protected ViewGroup rootView;
    protected Context ctx;
    protected DAUAdzBaseConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;
    protected DAUSplashCoreListener coreListener;
    protected boolean isTimeOut = false;
    /** Whether this result takes part in the host's price comparison. */
    protected boolean isJoinCsComparePrice = true;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            DAULogger.LogDByDebug(adPlatConfig.platId + " splash request time out");
            isTimeOut = true;
            requestTimeOut();
            if (coreListener != null) {
                coreListener.onReceiveAdFailed("time out");
            }
        }
    };

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUSplashCoreListener listener) {
        this.rootView = rootView;
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.coreListener = listener;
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

    /** Shows a loaded splash; adapters that draw it into rootView as soon as it renders need nothing more. */
    public void startShowAd() {
    }

    public abstract void requestTimeOut();

    public abstract void onFinishClearCache();

    public void onPause() {
    }

    public void onResume() {
    }

    public void setJoinCsComparePrice(boolean join) {
        isJoinCsComparePrice = join;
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
