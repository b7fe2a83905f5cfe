/*
 * Stand-in for the JD ad SDK's start-up (com.jd.ad.sdk): starts once for an app id, answering on
 * the main looper; ads load only for a started SDK.
 */
package com.jd.ad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class JADSdk {
    public static final String TAG = "JADSdk";
    private static volatile String appId;

    public interface InitCallback {
        void onInitSuccess();

        void onInitFailure(int code, String msg);
    }

    public static void init(final Context context, final String id, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null || TextUtils.isEmpty(id)) {
                    callback.onInitFailure(1, "no context or app id");
                    return;
                }
                appId = id;
                Log.i(TAG, "init appId=" + id);
                callback.onInitSuccess();
            }
        });
    }

    public static boolean isInit() {
        return appId != null;
    }
}
