/*
 * Stand-in for the host framework's app parameters (com.brilavan.core.kinetic.common.param.Utils):
 * the project id, app id, channel (lsn) and the two buy channels, as the host sets them from its
 * configuration; each is empty until set.
 */
package com.brilavan.core.kinetic.common.param;

public class Utils {

    private static String prjid = "";
    private static String appid = "";
    private static String lsn = "";
    private static String buyChannel = "";
    private static String buyChannel2 = "";

    public static void setParams(String prjid, String appid, String lsn, String buyChannel, String buyChannel2) {
        Utils.prjid = prjid;
        Utils.appid = appid;
        Utils.lsn = lsn;
        Utils.buyChannel = buyChannel;
        Utils.buyChannel2 = buyChannel2;
    }

    public static String get_prjid() {
        return prjid;
    }

    public static String get_appid() {
        return appid;
    }

    public static String get_lsn() {
        return lsn;
    }

    public static String getBuyChannel() {
        return buyChannel;
    }

    public static String getBuyChannel2() {
        return buyChannel2;
    }
}
