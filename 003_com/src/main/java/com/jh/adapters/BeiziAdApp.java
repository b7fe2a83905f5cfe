package com.jh.adapters;

import android.content.Context;

import com.beizi.fusion.FusionSdk;
import com.jh.utils.DAULogger;

/**
 * Starts the Beizi SDK once, with the first app id an adapter hands it.
 */
public class BeiziAdApp {
    private static boolean isInit = false;

    public static synchronized void init(Context ctx, String appId) {
        if (isInit) {
            return;
        }
        DAULogger.LogDByDebug("BeiziAdApp init appId : " + appId);
        FusionSdk.init(ctx.getApplicationContext(), appId);
        isInit = true;
    }
}
