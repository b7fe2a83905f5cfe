/*
 * Stand-in for the host framework's core manager (com.brilavan.core.kinetic.api.CoreManager): it
 * keeps the Application it is started with and the current activity, which it follows through the
 * activity lifecycle callbacks.
 */
package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class CoreManager implements Application.ActivityLifecycleCallbacks {

    private static final CoreManager INSTANCE = new CoreManager();

    private Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    /** Starting again with the same Application changes nothing; another one takes its place. */
    public void init(Application app) {
        if (app == application) {
            return;
        }
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        currentActivity = new WeakReference<>(null);
        app.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }
}
