package com.weltaria.common;

import android.content.Context;

import com.weltaria.common.utils.CommonUtil;

public class BaseActivityHelper {

    /**
     * SharedPreferences file holding the online config params the app last received, one string
     * value per param name (the platform SDK keeps them there).
     */
    public static final String SP_ONLINE_CONFIG = "valdarix_online_params";

    public static int getScreenWidth(Context context) {
        return CommonUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtil.getScreenHeight(context);
    }

    /**
     * The online config param last received under key, "" if none.
     */
    public static String getOnlineConfigParams(String key) {
        return UserAppHelper.curApp().getSharedPreferences(SP_ONLINE_CONFIG, Context.MODE_PRIVATE).getString(key, "");
    }
}
