package com.ss.android.download.api.common

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
import android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
import android.app.Application
import android.os.Bundle
import com.ss.android.downloadlib.addownload.GlobalInfo

object DefaultAppStatusChecker {

    @Volatile
    private var sInit = false

    /**
     * Starts as background; registration sets it from the process's importance, and started and
     * stopped activities after that.
     */
    @Volatile
    private var mIsAppBackground = true
    private var foregroundActivityCount = 0

    @Synchronized
    fun init(application: Application?): Boolean {
        // Registers at most once. A null application leaves sInit false, so a later call can still
        // register.
        if (!sInit && application != null) {
            // An activity already visible now sends no start event, so the state begins from the
            // process's importance. The count stays at zero: a foreground process need not have a
            // started activity yet.
            val process = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(process)
            if (process.importance == IMPORTANCE_FOREGROUND || process.importance == IMPORTANCE_VISIBLE) {
                mIsAppBackground = false
            }
            // Tracks started activities to know whether the app is in the foreground
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                override fun onActivityStarted(activity: Activity) {
                    foregroundActivityCount++
                    mIsAppBackground = false
                }

                override fun onActivityResumed(activity: Activity) {}

                override fun onActivityPaused(activity: Activity) {}

                override fun onActivityStopped(activity: Activity) {
                    // Activities started before registration were never counted, so the count can
                    // fall below zero. Hence <= 0 rather than == 0.
                    foregroundActivityCount--
                    if (foregroundActivityCount <= 0) {
                        mIsAppBackground = true
                    }
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                override fun onActivityDestroyed(activity: Activity) {}
            })
            sInit = true
        }
        return sInit
    }

    /**
     * Registers the callbacks on the first call. Throws when the global context is not the
     * Application.
     */
    fun isAppBackground(): Boolean {
        when {
            GlobalInfo.getContext() is Application -> {
                init(GlobalInfo.getContext() as Application)
            }
            else -> {
                throw IllegalArgumentException("init error : context is not Application")
            }
        }
        return mIsAppBackground
    }
}
