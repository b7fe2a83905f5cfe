/*
 * Reads the app's channel from the current application's CHANNEL manifest meta-data through
 * CommonUtil.getAppKey, using one eagerly built shared instance.
 */
package com.weltaria.common.utils;

import com.weltaria.common.UserAppHelper;

/**
 * The app's channel: the manifest meta-data CHANNEL.
 */
public class ChannelUtil {

    public static final String META_CHANNEL = "CHANNEL";

    private static final ChannelUtil instance = new ChannelUtil();

    public static ChannelUtil instance() {
        return instance;
    }

    public String getAppChannel() {
        // Gives "" when the meta-data has no CHANNEL entry or the package lookup fails.
        return CommonUtil.getAppKey(META_CHANNEL, UserAppHelper.curApp());
    }
}
