package com.weltaria.common.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.TimeZone;

/**
 * Counts calendar days since the app's first launch: 0 on the first day, 1 the next day, ...
 */
public class AppLuncherDayUtil {

    public static final String SP_KEY_FIRST_DAY = "app_first_launch_day";

    private static final AppLuncherDayUtil instance = new AppLuncherDayUtil();

    public static AppLuncherDayUtil getInstance() {
        return instance;
    }

    /**
     * The first call records today as the first launch day.
     */
    public int getLauncherDays(Context context) {
        int today = localDay(System.currentTimeMillis());
        int firstDay = SharedPreferencesUtil.getInstance().getInt(SP_KEY_FIRST_DAY, -1);
        if (firstDay < 0) {
            SharedPreferencesUtil.getInstance().setInt(SP_KEY_FIRST_DAY, today);
            firstDay = today;
        }
        return today - firstDay;
    }

    private static int localDay(long millis) {
        return (int) ((millis + TimeZone.getDefault().getOffset(millis)) / DateUtils.DAY_IN_MILLIS);
    }
}
