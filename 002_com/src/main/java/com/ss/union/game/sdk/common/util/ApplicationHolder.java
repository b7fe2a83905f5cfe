package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the Application and the activity in the foreground for the module's static utilities.
 * The host calls init once, before the SDK shows anything.
 */
public class ApplicationHolder {

    private static Application sApplication;
    private static WeakReference<Activity> sForegroundActivity = new WeakReference<>(null);

    public static void init(Application application) {
        sApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sForegroundActivity = new WeakReference<>(activity);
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
                // A destroyed activity is forgotten, so nothing is shown over it afterwards.
                if (sForegroundActivity.get() == activity) {
                    sForegroundActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * The last resumed activity that is not destroyed, or null.
     */
    public static Activity getForegroundActivity() {
        return sForegroundActivity.get();
    }
}
