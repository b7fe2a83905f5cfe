/*
 * Shares one TTAdSdk start among its callers. createAdNative must run before initSdk, because it
 * records the application context and app id that initSdk passes to TTAdSdk.init. Calling it again
 * with another id changes what a start not yet begun will use. initSdk queues listeners while a
 * start is in flight, and the callback drains them with success or failure.
 */
package com.jh.adapters;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the TT SDK once, with the app id of the last createAdNative, and calls back every listener
 * that asked meanwhile; after a failed start the next initSdk tries again.
 */
public class TTAdManagerHolder {
    private static TTAdManagerHolder instance;

    private Context appContext;
    private String appId;
    private boolean isInit = false;
    private boolean isIniting = false;
    private final List<OnInitListener> listeners = new ArrayList<>();

    public interface OnInitListener {
        void onInitSucceed();

        void onInitFail();
    }

    public static synchronized TTAdManagerHolder getInstance() {
        if (instance == null) {
            instance = new TTAdManagerHolder();
        }
        return instance;
    }

    public TTAdNative createAdNative(Context ctx, String appId) {
        // The application context is stored rather than the caller's, so the singleton does not
        // hold on to an activity.
        this.appContext = ctx.getApplicationContext();
        this.appId = appId;
        return TTAdSdk.getAdManager().createAdNative(ctx);
    }

    public void initSdk(OnInitListener listener) {
        if (isInit) {
            listener.onInitSucceed();
            return;
        }
        // Added before the isIniting check, so callers that arrive mid-start wait for the same
        // callback.
        listeners.add(listener);
        if (isIniting) {
            return;
        }
        isIniting = true;
        DAULogger.LogDByDebug("TTAdManagerHolder initSdk appId : " + appId);
        TTAdSdk.init(appContext, new TTAdConfig.Builder().appId(appId).build(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                isIniting = false;
                isInit = true;
                List<OnInitListener> waiting = new ArrayList<>(listeners);
                listeners.clear();
                for (OnInitListener l : waiting) {
                    l.onInitSucceed();
                }
            }

            @Override
            public void fail(int code, String msg) {
                DAULogger.LogDByDebug("TTAdManagerHolder init failed code : " + code + " msg : " + msg);
                isIniting = false;
                // isInit stays false here, so each waiting listener hears onInitFail and a later
                // initSdk starts a new attempt.
                List<OnInitListener> waiting = new ArrayList<>(listeners);
                listeners.clear();
                for (OnInitListener l : waiting) {
                    l.onInitFail();
                }
            }
        });
    }
}
