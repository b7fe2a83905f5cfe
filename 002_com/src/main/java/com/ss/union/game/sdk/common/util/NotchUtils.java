package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchUtils {

    /**
     * True when the activity's window reports a display cutout. Before API 28 there is no way to
     * ask, so false.
     */
    public static boolean hasNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
