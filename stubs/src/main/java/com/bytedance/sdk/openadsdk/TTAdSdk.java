/*
 * Stand-in for the TT (Pangle) ad SDK's entry (com.bytedance.sdk.openadsdk): starts for an app id,
 * answering on the main looper, and hands out the ad manager. Ads load only for a started SDK.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class TTAdSdk {
    public static final String TAG = "TTAdSdk";
    private static volatile String appId;
    private static final TTAdManager manager = new TTAdManager();

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(final Context context, final TTAdConfig config, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null || config == null || TextUtils.isEmpty(config.getAppId())) {
                    callback.fail(4000, "no context or app id");
                    return;
                }
                appId = config.getAppId();
                Log.i(TAG, "init appId=" + appId);
                callback.success();
            }
        });
    }

    public static boolean isInitSuccess() {
        return appId != null;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
