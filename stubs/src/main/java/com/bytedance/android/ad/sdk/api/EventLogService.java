/*
 * Stand-in for the ad SDK's event-log service (com.bytedance.android.ad.sdk.api.EventLogService):
 * there is no analytics back end here, so each event is written to the Android log under the tag
 * "EventLogService" with its parameters.
 */
package com.bytedance.android.ad.sdk.api;

import android.util.Log;

import org.json.JSONObject;

public class EventLogService {

    private static final String TAG = "EventLogService";

    public void logV3Event(String eventName, JSONObject params) {
        Log.i(TAG, "v3 " + eventName + " " + params);
    }

    public void logAdEvent(String tag, String label, long adId, long extValue, JSONObject extJson, String category) {
        Log.i(TAG, "ad " + category + "/" + tag + " " + label + " adId=" + adId + " extValue=" + extValue
                + " " + extJson);
    }

    public void logEvent(String label, JSONObject extJson) {
        Log.i(TAG, "event " + label + " " + extJson);
    }
}
