/*
 * Stand-in for the app downloader's ROM checks (com.ss.android.socialbase.appdownloader.util.RomUtils):
 * isHarmony tells whether the system reports the "harmony" OS brand (through com.huawei.system.BuildEx,
 * which only such systems have).
 */
package com.ss.android.socialbase.appdownloader.util;

public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isHarmony() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }
}
