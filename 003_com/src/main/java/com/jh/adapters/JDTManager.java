/*
 * Wraps JADSdk.init so that several callers share one start of the SDK. initSDK answers at once
 * after a success, or else queues the listener. Only a call made while nothing is starting runs
 * JADSdk.init, and that callback sets the two flags and empties the queue. Only getInstance is
 * synchronized; the flags and the list have no locking.
 */
package com.jh.adapters;

import android.content.Context;

import com.jd.ad.sdk.JADSdk;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the JD SDK once. Listeners that arrive while it starts wait for it and are called back
 * when it has started; after a failed start the next initSDK tries again.
 */
public class JDTManager {
    private static JDTManager instance;

    private boolean isInit = false;
    private boolean isIniting = false;
    private final List<JDTInitListener> listeners = new ArrayList<>();

    public interface JDTInitListener {
        void onInitSucceed();
    }

    public static synchronized JDTManager getInstance() {
        if (instance == null) {
            instance = new JDTManager();
        }
        return instance;
    }

    public boolean isSdkInit() {
        return isInit;
    }

    public void initSDK(Context ctx, String appId, JDTInitListener listener) {
        if (isInit) {
            listener.onInitSucceed();
            return;
        }
        // The listener is queued before the isIniting check, so a caller that arrives mid-start is
        // kept and served by the pending callback.
        listeners.add(listener);
        if (isIniting) {
            return;
        }
        isIniting = true;
        DAULogger.LogDByDebug("JDTManager initSDK appId : " + appId);
        JADSdk.init(ctx, appId, new JADSdk.InitCallback() {
            @Override
            public void onInitSuccess() {
                isIniting = false;
                isInit = true;
                // Snapshot, then clear, so the list is already empty before any listener runs.
                List<JDTInitListener> waiting = new ArrayList<>(listeners);
                listeners.clear();
                for (JDTInitListener l : waiting) {
                    l.onInitSucceed();
                }
            }

            @Override
            public void onInitFailure(int code, String msg) {
                DAULogger.LogDByDebug("JDTManager init failed code : " + code + " msg : " + msg);
                // Listeners waiting on a failed start are dropped without any call. Clearing
                // isIniting lets the next initSDK queue afresh.
                isIniting = false;
                listeners.clear();
            }
        });
    }
}
