/*
 * Stand-in for the Cocos engine's JS bridge (com.cocos.lib.CocosJavascriptJavaBridge). There is no
 * JS engine here: each script handed to evalString is written to the log under TAG, which is what
 * the game's JS would have run.
 */
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {

    public static final String TAG = "CocosJSBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
