/*
 * Tracks foreground time through the activity lifecycle. Resumes and pauses keep a count of
 * resumed activities. The first resume starts timing and a repeating main-thread task; the last
 * pause stops the task and saves. save turns whole elapsed seconds into an increment of the stored
 * total and hands the total and the increment to every registered callback.
 */
package com.weltaria.common.onlinetime;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the seconds the app spends in the foreground (an activity resumed), adds them to the
 * saved total every SAVE_INTERVAL_SECONDS and when the app leaves the foreground, and tells each
 * callback the new total and the seconds added.
 */
public class DBTOnlineTimeAgent implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "DBTOnlineTimeAgent";
    public static final String SP_KEY_ONLINE_TIME = "online_time_total";
    public static final long SAVE_INTERVAL_SECONDS = 10;

    private static final DBTOnlineTimeAgent instance = new DBTOnlineTimeAgent();

    /**
     * Copy-on-write, so a callback can be added while save is looping over the list.
     */
    private final List<DBTOnlineTimeCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * A main-looper handler, so saveTask, and therefore the periodic save, runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application application;
    private int resumedActivities = 0;
    /**
     * elapsedRealtime in ms up to which time has been added; meaningful only while
     * resumedActivities is above zero.
     */
    private long countedSince;

    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            save();
            // Reposts itself, so saves repeat every 10 s until the last pause or a move in init
            // removes it.
            handler.postDelayed(this, SAVE_INTERVAL_SECONDS * 1000);
        }
    };

    public static DBTOnlineTimeAgent instance() {
        return instance;
    }

    /**
     * Starts following the app's activities; a later call with another Application moves over to it.
     */
    public void init(Application app) {
        if (application == app) {
            return;
        }
        // Moving to a new Application drops the old registration, the pending task and the count,
        // without saving time not yet added.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
            handler.removeCallbacks(saveTask);
            resumedActivities = 0;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public void addTimeCallbck(DBTOnlineTimeCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivities++;
        // Only the step from 0 to 1 starts timing, so a second resumed activity neither restarts
        // the clock nor posts a second task.
        if (resumedActivities == 1) {
            countedSince = SystemClock.elapsedRealtime();
            handler.postDelayed(saveTask, SAVE_INTERVAL_SECONDS * 1000);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // A pause with no counted resume, such as for an activity resumed before init, is ignored,
        // so the count never goes negative.
        if (resumedActivities == 0) {
            return;
        }
        resumedActivities--;
        if (resumedActivities == 0) {
            handler.removeCallbacks(saveTask);
            save();
        }
    }

    private void save() {
        long now = SystemClock.elapsedRealtime();
        // Example: countedSince 1000 and now 13500 give added 12; countedSince moves to 13000,
        // keeping 500 ms for the next save.
        int added = (int) ((now - countedSince) / 1000);
        if (added <= 0) {
            return;
        }
        // The part of a second not counted yet stays for the next save.
        countedSince += added * 1000L;
        // Example: a stored 50 plus added 12 gives a total of 62, and callbacks get (62, 12).
        long total = SharedPreferencesUtil.getInstance().getInt(SP_KEY_ONLINE_TIME, 0) + (long) added;
        SharedPreferencesUtil.getInstance().setInt(SP_KEY_ONLINE_TIME, (int) total);
        DBTLogger.LogD(TAG, "online time total:" + total + " added:" + added);
        for (DBTOnlineTimeCallback callback : callbacks) {
            callback.onLiveTimeSave(total, added);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
