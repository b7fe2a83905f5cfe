/*
 * Stand-in for the host framework's configuration (com.brilavan.core.kinetic.config.ConfigVigame):
 * the screen orientation is the device's current one.
 */
package com.brilavan.core.kinetic.config;

import android.content.res.Resources;

public class ConfigVigame {

    private static final ConfigVigame INSTANCE = new ConfigVigame();

    public static ConfigVigame getInstance() {
        return INSTANCE;
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public int getScreenOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }
}
