/*
 * Stand-in for the Beizi ad SDK's native (express) ad (com.beizi.fusion). A blank ad: after a
 * short network delay on the main looper the load gives a plain coloured view of the asked width;
 * the view reports shown when it is attached to a window, a click on it, and a close from its
 * small "×" corner.
 */
package com.beizi.fusion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeAd {
    public static final int ERROR_SDK_NOT_INIT = 1001;
    public static final int ERROR_NO_POSITION = 1002;
    static final long LATENCY_MS = 100;

    private final Context context;
    private final String posId;
    private NativeAdListener listener;
    private final long timeoutMs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeAd(Context context, String posId, NativeAdListener listener, long timeoutMs, int count) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.timeoutMs = timeoutMs;
    }

    /** widthDp: the ad's width in dp; heightDp 0 lets the ad choose (16:9). */
    public void loadAd(final float widthDp, final float heightDp) {
        Log.i(FusionSdk.TAG, "loadAd pos=" + posId + " size=" + widthDp + "x" + heightDp + " timeout=" + timeoutMs);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!FusionSdk.isInit()) {
                    listener.onAdFailed(ERROR_SDK_NOT_INIT);
                } else if (TextUtils.isEmpty(posId)) {
                    listener.onAdFailed(ERROR_NO_POSITION);
                } else {
                    listener.onAdLoaded(buildView(widthDp, heightDp));
                }
            }
        }, LATENCY_MS);
    }

    private View buildView(float widthDp, float heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        int width = (int) (widthDp * density);
        int height = heightDp > 0 ? (int) (heightDp * density) : width * 9 / 16;
        final FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        view.setMinimumWidth(width);
        view.setMinimumHeight(height);
        view.setBackgroundColor(Color.rgb(255, 200, 60));
        TextView text = new TextView(context);
        text.setText("Beizi ad " + posId);
        view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClosed(view);
                }
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void resume() {
        Log.i(FusionSdk.TAG, "resume pos=" + posId);
    }

    /** Drops the listener: a destroyed ad reports nothing more. */
    public void destroy() {
        Log.i(FusionSdk.TAG, "destroy pos=" + posId);
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
