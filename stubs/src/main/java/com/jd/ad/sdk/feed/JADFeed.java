/*
 * Stand-in for the JD ad SDK's feed (express) ad (com.jd.ad.sdk.feed). A blank ad: after a short
 * network delay on the main looper it loads, then renders a plain coloured ViewGroup of the slot's
 * size (the whole parent when the size is 0). The view reports exposure when attached to a window,
 * a click on it, and a close from a "×" corner unless the slot hides the close button. A load
 * without a listener is not answered.
 */
package com.jd.ad.sdk.feed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jd.ad.sdk.JADSdk;
import com.jd.ad.sdk.dl.model.JADSlot;

public class JADFeed {
    static final long LATENCY_MS = 100;
    private final Context context;
    private final JADSlot slot;
    private JADFeedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public JADFeed(Context context, JADSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void loadAd(JADFeedListener feedListener) {
        Log.i(JADSdk.TAG, "feed loadAd slot=" + slot.getSlotID() + " listener=" + (feedListener != null));
        listener = feedListener;
        if (feedListener == null) {
            return;
        }
        // Loading needs only a started SDK and a slot id, and then succeeds after a fixed 100 ms
        // with a plain red view built locally, while the real SDK fetches the ad over the network.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JADFeedListener l = listener;
                if (l == null) {
                    return;
                }
                if (!JADSdk.isInit()) {
                    l.onLoadFailure(1, "sdk not init");
                    return;
                }
                if (TextUtils.isEmpty(slot.getSlotID())) {
                    l.onLoadFailure(2, "no slot id");
                    return;
                }
                l.onLoadSuccess();
                if (listener != null) {
                    listener.onRenderSuccess(render());
                }
            }
        }, LATENCY_MS);
    }

    private View render() {
        float density = context.getResources().getDisplayMetrics().density;
        int width = slot.getWidth() > 0 ? (int) (slot.getWidth() * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = slot.getHeight() > 0 ? (int) (slot.getHeight() * density) : ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setBackgroundColor(Color.rgb(220, 40, 40));
        TextView text = new TextView(context);
        text.setText("JD ad " + slot.getSlotID());
        view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (!slot.isCloseButtonHidden()) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
            view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean exposed;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed && listener != null) {
                    exposed = true;
                    listener.onExposure();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void destroy() {
        Log.i(JADSdk.TAG, "feed destroy slot=" + slot.getSlotID());
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
