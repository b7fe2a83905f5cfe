/*
 * Stand-in for the host ad framework's manager (com.brilavan.ad.common.SDKManager): the app hands
 * it its Application at start; it starts CoreManager with it, which follows the current activity
 * through the activity lifecycle callbacks.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;

import com.brilavan.core.kinetic.api.CoreManager;

public class SDKManager {

    private static final SDKManager INSTANCE = new SDKManager();

    private Application application;

    public static SDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        application = app;
        CoreManager.getInstance().init(app);
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return CoreManager.getInstance().getCurrentActivity();
    }
}
