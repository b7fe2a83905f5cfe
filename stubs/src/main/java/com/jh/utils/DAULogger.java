/*
 * Stand-in for the mediation host's logger (com.jh.utils): writes to the Android log under the
 * tag "DAU-AD".
 */
package com.jh.utils;

import android.util.Log;

public class DAULogger {
    public static final String TAG = "DAU-AD";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    /** Debug-level detail; the host writes it the same way. */
    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
