/*
 * Stand-in for the app downloader's Harmony checks (com.ss.android.socialbase.appdownloader.util.
 * HarmonyUtils): pure mode and pure enhanced mode (the system blocks installs from outside its store)
 * exist only on Harmony; whether each is on is read from Settings.Secure ("pure_mode_state",
 * "pure_enhanced_mode_state": 1 = on).
 */
package com.ss.android.socialbase.appdownloader.util;

import android.content.Context;
import android.provider.Settings;

public final class HarmonyUtils {

    private HarmonyUtils() {
    }

    public static boolean checkPureModeEnabled() {
        return RomUtils.isHarmony();
    }

    public static boolean checkPureEnhancedModeEnabled() {
        return RomUtils.isHarmony();
    }

    public static boolean isPureModeOpened(Context context) {
        return readSecure(context, "pure_mode_state") == 1;
    }

    public static boolean isPureEnhancedModeOpened(Context context) {
        return readSecure(context, "pure_enhanced_mode_state") == 1;
    }

    private static int readSecure(Context context, String name) {
        if (context == null) {
            return 0;
        }
        return Settings.Secure.getInt(context.getContentResolver(), name, 0);
    }
}
