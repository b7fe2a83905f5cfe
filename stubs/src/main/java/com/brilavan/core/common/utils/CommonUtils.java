/*
 * Stand-in for the host framework's common utilities (com.brilavan.core.common.utils.CommonUtils).
 */
package com.brilavan.core.common.utils;

public class CommonUtils {

    /** Drops the fraction of a decimal number: "12.50" -> "12"; a string without a point stays. */
    public static String deteleFloatPoint(String number) {
        int point = number.indexOf('.');
        return point < 0 ? number : number.substring(0, point);
    }
}
