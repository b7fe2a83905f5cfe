package com.weltaria.common.utils;

public class TypeUtil {

    /**
     * A number gives its int part, a text its int value; anything else gives defValue.
     */
    public static int ObjectToIntDef(Object value, int defValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
