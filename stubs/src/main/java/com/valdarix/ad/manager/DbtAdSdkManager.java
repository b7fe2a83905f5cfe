/*
 * Stand-in for the maker's ad SDK manager (com.valdarix.ad.manager.DbtAdSdkManager). It serves
 * blank ads: a request loads every enabled type; a banner or native ad is a plain coloured view
 * added to the activity's content (position 0 at the bottom, any other at the top); a splash,
 * interstitial or video shows and closes (a video rewards first) and the next one loads. Every
 * outcome goes to the listener as (type, event, position), posted on the main looper.
 */
package com.valdarix.ad.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class DbtAdSdkManager {

    public static final String TAG = "DbtAdSdkManager";

    public static final String SPLASH = "splash", BANNER = "banner", INTERS = "inters", VIDEO = "video", NATIVE = "native";
    public static final String LOADED = "loaded", FAILED = "failed", SHOW = "show", VISIBLE = "visible",
            CLICK = "click", CLOSE = "close", REWARD = "reward";

    public interface AdListener {
        void onAdEvent(String type, String event, String position);
    }

    private static DbtAdSdkManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> enabled = new HashSet<>();
    private final Set<String> ready = new HashSet<>();
    private AdListener listener;
    private View bannerView;
    private View nativeView;

    public static synchronized DbtAdSdkManager getInstance() {
        if (instance == null) {
            instance = new DbtAdSdkManager();
        }
        return instance;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdTypes(boolean splash, boolean banner, boolean inters, boolean video, boolean nativeAd) {
        enabled.clear();
        String[] types = {SPLASH, BANNER, INTERS, VIDEO, NATIVE};
        boolean[] on = {splash, banner, inters, video, nativeAd};
        for (int i = 0; i < types.length; i++) {
            if (on[i]) {
                enabled.add(types[i]);
            }
        }
    }

    public void startRquestAds(Activity act) {
        Log.i(TAG, "request ads " + enabled + " for " + act.getClass().getSimpleName());
        for (String type : enabled) {
            load(type);
        }
    }

    public void showSplash(Activity act) {
        showAndClose(SPLASH, "0", false);
    }

    public void showBanner(Activity act, int pos) {
        if (!ready.contains(BANNER)) {
            report(BANNER, FAILED, String.valueOf(pos));
            return;
        }
        removeView(bannerView);
        bannerView = addView(act, pos, Color.BLUE);
        report(BANNER, SHOW, String.valueOf(pos));
    }

    public void hideBanner() {
        if (removeView(bannerView)) {
            report(BANNER, CLOSE, "");
        }
        bannerView = null;
    }

    public boolean isInterstitialReady() {
        return ready.contains(INTERS);
    }

    public void showInterstitial(Activity act, String position) {
        showAndClose(INTERS, position, false);
    }

    public boolean isVideoReady() {
        return ready.contains(VIDEO);
    }

    public void showVideo(Activity act) {
        showAndClose(VIDEO, "", true);
    }

    public void showNative(Activity act, int pos) {
        if (!ready.remove(NATIVE)) {
            report(NATIVE, FAILED, String.valueOf(pos));
            return;
        }
        removeView(nativeView);
        nativeView = addView(act, pos, Color.GREEN);
        report(NATIVE, SHOW, String.valueOf(pos));
        report(NATIVE, VISIBLE, String.valueOf(pos));
    }

    public void removeNative() {
        if (removeView(nativeView)) {
            report(NATIVE, CLOSE, "");
            load(NATIVE);
        }
        nativeView = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public void onDestroy() {
        removeView(bannerView);
        removeView(nativeView);
        bannerView = null;
        nativeView = null;
        ready.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void load(String type) {
        handler.post(() -> {
            ready.add(type);
            Log.i(TAG, type + " loaded");
            if (listener != null) {
                listener.onAdEvent(type, LOADED, "");
            }
        });
    }

    private void showAndClose(String type, String position, boolean rewarded) {
        if (!ready.remove(type)) {
            report(type, FAILED, position);
            return;
        }
        report(type, SHOW, position);
        if (rewarded) {
            report(type, REWARD, position);
        }
        report(type, CLOSE, position);
        if (!SPLASH.equals(type)) {
            load(type);
        }
    }

    private View addView(Activity act, int pos, int color) {
        View view = new View(act);
        view.setBackgroundColor(color);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150,
                pos == 0 ? Gravity.BOTTOM : Gravity.TOP);
        act.addContentView(view, params);
        return view;
    }

    private boolean removeView(View view) {
        if (view == null || !(view.getParent() instanceof ViewGroup)) {
            return false;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        return true;
    }

    private void report(String type, String event, String position) {
        handler.post(() -> {
            Log.i(TAG, type + " " + event + " " + position);
            if (listener != null) {
                listener.onAdEvent(type, event, position);
            }
        });
    }
}
