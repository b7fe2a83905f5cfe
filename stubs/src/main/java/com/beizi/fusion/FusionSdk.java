/*
 * Stand-in for the Beizi ad SDK's start-up (com.beizi.fusion): remembers the app ids it was started
 * with; ads load only for a started SDK.
 */
package com.beizi.fusion;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class FusionSdk {
    public static final String TAG = "BeiziSdk";
    private static final Set<String> appIds = new HashSet<>();

    public static synchronized void init(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            Log.w(TAG, "init refused: no context or app id");
            return;
        }
        if (appIds.add(appId)) {
            Log.i(TAG, "init appId=" + appId);
        }
    }

    static synchronized boolean isInit() {
        return !appIds.isEmpty();
    }
}
