/*
 * Stand-in for the app downloader's decryption of names kept in settings
 * (com.ss.android.socialbase.appdownloader.util.DecryptUtils). It is no decoder: decrypt hands its
 * input back unchanged, so settings here hold the names in plain text.
 */
package com.ss.android.socialbase.appdownloader.util;

public final class DecryptUtils {

    private DecryptUtils() {
    }

    public static String decrypt(String input, String key) {
        return input;
    }
}
