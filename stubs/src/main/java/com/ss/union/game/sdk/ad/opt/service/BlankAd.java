/*
 * Part of the stand-in for the game SDK's mediation ad services: the blank ads they show. Every
 * callback runs on the main looper.
 */
package com.ss.union.game.sdk.ad.opt.service;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

final class BlankAd {

    /** How long a blank full-screen ad plays before it ends by itself. */
    static final long PLAY_MILLIS = 15000;
    /** The show failed because there was no live activity or parent view to show in. */
    static final int ERROR_NO_VIEW = 40001;

    static final String TAG_AD_VIEW = "lg_ad_view";
    static final String TAG_SKIP = "lg_ad_skip";
    static final String TAG_BANNER = "lg_ad_banner";
    static final String TAG_CLOSE = "lg_ad_close";

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private BlankAd() {
    }

    static boolean canShowIn(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** What a show reports: the network that filled the ad, the slot (the request's code) and its eCPM. */
    static String showInfo(String codeId) {
        try {
            return new JSONObject().put("adnName", "blank").put("slotID", codeId).put("ecpm", 0.0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain view over the whole activity: a tap on it is a click, its skip control ends the ad early. */
    static View showFullScreen(Activity activity, View.OnClickListener onClick, View.OnClickListener onSkip) {
        FrameLayout adView = new FrameLayout(activity);
        adView.setTag(TAG_AD_VIEW);
        adView.setBackgroundColor(Color.DKGRAY);
        adView.setOnClickListener(onClick);
        adView.addView(control(activity, TAG_SKIP, "跳过", onSkip),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return adView;
    }

    /** A plain 320x50 dp banner: a tap on it is a click, its close control closes it. */
    static View showBanner(ViewGroup parent, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout banner = new FrameLayout(parent.getContext());
        banner.setTag(TAG_BANNER);
        banner.setBackgroundColor(Color.BLUE);
        banner.setOnClickListener(onClick);
        banner.addView(control(parent.getContext(), TAG_CLOSE, "×", onClose),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        float density = parent.getResources().getDisplayMetrics().density;
        parent.addView(banner, new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
        return banner;
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static View control(android.content.Context context, String tag, String text, View.OnClickListener onClick) {
        TextView control = new TextView(context);
        control.setTag(tag);
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setOnClickListener(onClick);
        return control;
    }
}
