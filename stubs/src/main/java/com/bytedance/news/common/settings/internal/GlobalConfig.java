/*
 * Stand-in for the settings framework's global config (com.bytedance.news.common.settings.internal.
 * GlobalConfig): the application context the host hands the framework at start.
 */
package com.bytedance.news.common.settings.internal;

import android.content.Context;

public final class GlobalConfig {

    private static volatile Context context;

    private GlobalConfig() {
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
