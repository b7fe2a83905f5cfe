package com.weltaria.common.utils;

/**
 * Device identifiers.
 */
public class DevicesUtils {

    /**
     * Where the device's ID service leaves the OAID.
     */
    public static final String SP_KEY_OAID = "device_oaid";

    /**
     * The OAID the device's ID service gave, "" if the device gave none.
     */
    public static String getOAID() {
        return SharedPreferencesUtil.getInstance().getString(SP_KEY_OAID, "");
    }
}
