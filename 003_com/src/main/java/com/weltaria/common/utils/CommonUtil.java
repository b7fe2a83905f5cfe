/*
 * Static Android helpers that convert between dp and px using the display density, read the screen
 * size in pixels, and read a manifest meta-data value as text. Each call reads fresh from the
 * given Context's resources or package manager, and none of them keeps state between calls.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CommonUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // This is the same rounding in the other direction. For example, 28px at density 2.75 is
        // about 10.18, plus 0.5 casts to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The value of the application's manifest meta-data named keyName, "" if it has none.
     */
    public static String getAppKey(String keyName, Context context) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.get(keyName) != null) {
                // String.valueOf gives text for any meta-data type, such as an Integer that the
                // manifest value was parsed into.
                return String.valueOf(metaData.get(keyName));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
