/*
 * Stand-in for the Cocos engine's helper (com.cocos.lib.CocosHelper). There is no game thread
 * here: work handed to the game thread runs at once on the calling thread, and is logged.
 */
package com.cocos.lib;

import android.util.Log;

public class CocosHelper {

    public static final String TAG = "CocosHelper";

    public static void runOnGameThread(Runnable runnable) {
        Log.d(TAG, "runOnGameThread on " + Thread.currentThread().getName());
        runnable.run();
    }
}
