package com.ss.union.game.sdk.common.util;

public class UIUtils {

    /**
     * dp to pixels with the application's density, rounded to the nearest pixel.
     */
    public static int dip2Px(float dp) {
        float density = ApplicationHolder.getApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
