/*
 * Stand-in for the TT (Pangle) ad SDK's ad manager (com.bytedance.sdk.openadsdk).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {
    static final long LATENCY_MS = 100;

    public TTAdNative createAdNative(final Context context) {
        return new TTAdNative() {
            @Override
            public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
                Log.i(TTAdSdk.TAG, "loadNativeExpressAd code=" + slot.getCodeId() + " count=" + slot.getAdCount());
                // Loading needs only a started SDK and a code id, and then succeeds after a fixed
                // 100 ms, while the real SDK fetches ads over the network.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TTAdSdk.isInitSuccess()) {
                            listener.onError(4000, "sdk not init");
                            return;
                        }
                        if (TextUtils.isEmpty(slot.getCodeId())) {
                            listener.onError(40006, "no code id");
                            return;
                        }
                        List<TTNativeExpressAd> ads = new ArrayList<>();
                        for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                            ads.add(new TTNativeExpressAd(context, slot));
                        }
                        listener.onNativeExpressAdLoad(ads);
                    }
                }, LATENCY_MS);
            }
        };
    }
}
