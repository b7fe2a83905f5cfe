package com.ss.union.game.sdk.common.util;

import android.app.Application;

/**
 * Looks resources up by name in the application's package. A missing name gives 0.
 */
public class ResourceUtils {

    public static int getLayoutIdByName(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getIdByName(String name) {
        return getIdentifier(name, "id");
    }

    private static int getIdentifier(String name, String type) {
        Application application = ApplicationHolder.getApplication();
        return application.getResources().getIdentifier(name, type, application.getPackageName());
    }
}
