/*
 * Stand-in for the Kuaishou ad SDK's entry (com.kwad.sdk.api): each init call starts the SDK for
 * the config's app id (logged under "KsAdSDK") and answers whether it started.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class KsAdSDK {
    public static final String TAG = "KsAdSDK";

    public static synchronized boolean init(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig == null || TextUtils.isEmpty(sdkConfig.getAppId())) {
            Log.w(TAG, "init refused: no context or app id");
            return false;
        }
        Log.i(TAG, "init appId=" + sdkConfig.getAppId());
        return true;
    }
}
