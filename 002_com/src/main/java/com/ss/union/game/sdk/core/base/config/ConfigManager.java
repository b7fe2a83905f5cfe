package com.ss.union.game.sdk.core.base.config;

import org.json.JSONObject;

/**
 * Holds the app config the SDK received. Until one arrives every value is its default.
 */
public class ConfigManager {

    private static JSONObject sAppConfig = new JSONObject();

    /**
     * Replaces the held app config; null clears it.
     */
    public static void updateAppConfig(JSONObject appConfig) {
        sAppConfig = appConfig != null ? appConfig : new JSONObject();
    }

    public static class AppConfig {

        /**
         * Where the diversion icon first shows, in pixels from the left of the screen; 0 if unset.
         */
        public static int diversionIconX() {
            return sAppConfig.optInt("diversion_icon_x");
        }

        /**
         * Where the diversion icon first shows, in pixels from the top of the screen; 0 if unset.
         */
        public static int diversionIconY() {
            return sAppConfig.optInt("diversion_icon_y");
        }
    }
}
