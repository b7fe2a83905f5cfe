package com.weltaria.common.ct;

import android.app.Application;

import com.weltaria.common.UserAppHelper;

public class CtUrlHelper {

    /**
     * The app's resource id of the given type ("drawable", "string", ...) and name, -1 if none.
     */
    public static int getIdByName(String type, String name) {
        Application app = UserAppHelper.curApp();
        int id = app.getResources().getIdentifier(name, type, app.getPackageName());
        return id == 0 ? -1 : id;
    }
}
