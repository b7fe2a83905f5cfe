/*
 * Stand-in for the host framework's handler helper (com.brilavan.core.common.utils.HandlerUtil):
 * runs work on the main looper.
 */
package com.brilavan.core.common.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
