package com.weltaria.common.utils;

import android.util.Log;

import com.weltaria.common.UserAppHelper;

/**
 * The library's log: debug lines only in a debug build or with the log switched on, errors always.
 */
public class DBTLogger {

    public static final String TAG = "DBTLogger";

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (UserAppHelper.isDebugVersion() || UserAppHelper.isShowLog()) {
            Log.d(tag, msg);
        }
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
