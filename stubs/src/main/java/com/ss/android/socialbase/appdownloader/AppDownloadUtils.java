/*
 * Stand-in for the app downloader's utilities (com.ss.android.socialbase.appdownloader.AppDownloadUtils):
 * safeFinish finishes an activity, and swallows what finishing an already-finished one may throw.
 */
package com.ss.android.socialbase.appdownloader;

import android.app.Activity;

public final class AppDownloadUtils {

    private AppDownloadUtils() {
    }

    public static void safeFinish(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            activity.finish();
        } catch (Throwable ignored) {
        }
    }
}
