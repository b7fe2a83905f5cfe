/*
 * Stand-in for the TT (Pangle) ad SDK's express ad (com.bytedance.sdk.openadsdk). A blank ad:
 * render gives, on the main looper, a plain coloured view of the slot's width (16:9 when no height);
 * the view reports shown when attached to a window, a click on it, and a dismiss from its "×"
 * corner.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNativeExpressAd {
    public static final int INTERACTION_TYPE_BROWSER = 2;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    private final Context context;
    private final AdSlot slot;
    private AdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        // Renders no ad content: it builds a plain blue FrameLayout locally, where the real SDK
        // renders the creative of an ad it loaded from its servers.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                float widthDp = slot.getExpressViewAcceptedWidth();
                float heightDp = slot.getExpressViewAcceptedHeight() > 0 ? slot.getExpressViewAcceptedHeight() : widthDp * 9 / 16;
                if (widthDp <= 0) {
                    listener.onRenderFail(null, "no express size", 107);
                    return;
                }
                listener.onRenderSuccess(buildView(widthDp, heightDp), widthDp, heightDp);
            }
        });
    }

    private View buildView(float widthDp, float heightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new FrameLayout.LayoutParams((int) (widthDp * density), (int) (heightDp * density)));
        view.setBackgroundColor(Color.rgb(40, 120, 230));
        TextView text = new TextView(context);
        text.setText("TT ad " + slot.getCodeId());
        view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, INTERACTION_TYPE_BROWSER);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow(v, INTERACTION_TYPE_BROWSER);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
