package com.weltaria.common.utils;

import com.weltaria.ad.ApplogHelper;

import java.util.Map;

public class StatisticUtils {

    /**
     * Reports a custom event with its params to AppLog.
     */
    public static void onNewEvent(String eventId, Map<String, Object> params) {
        ApplogHelper.getInstance().onEvent(eventId, params);
    }
}
