package com.weltaria.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.weltaria.common.utils.DBTLogger;

public class UserAppHelper {

    private static final UserAppHelper instance = new UserAppHelper();

    public static UserAppHelper getInstance() {
        return instance;
    }

    public static Application curApp() {
        return UserApp.curApp();
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    /**
     * True when the running app is built debuggable.
     */
    public static boolean isDebugVersion() {
        Application app = curApp();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when the debug log is switched on for the library's tag
     * (adb shell setprop log.tag.DBTLogger DEBUG).
     */
    public static boolean isShowLog() {
        return Log.isLoggable(DBTLogger.TAG, Log.DEBUG);
    }

    public boolean isGameApp() {
        return Constant.sAppType == Constant.AppType.GAME;
    }
}
