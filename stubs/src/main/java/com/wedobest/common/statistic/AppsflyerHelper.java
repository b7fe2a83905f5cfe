/*
 * Stand-in for the maker's AppsFlyer analytics wrapper (com.wedobest.common.statistic.AppsflyerHelper).
 * It keeps no connection to any server: each event is written to the Android log under the tag
 * "AppsflyerHelper" with its values.
 */
package com.wedobest.common.statistic;

import android.content.Context;
import android.util.Log;

public class AppsflyerHelper {

    public static final String TAG = "AppsflyerHelper";

    public static void onEventByAdsClickNum(Context context, String eventName, int level) {
        Log.i(TAG, "onEventByAdsClickNum " + eventName + " level=" + level);
    }
}
