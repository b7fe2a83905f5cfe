package com.weltaria.common.utils;

import com.weltaria.common.BaseActivityHelper;

public class PreVersionHelper {

    /**
     * True when the online config param "useAppCommonInfoPage" is 1: the app then explains its
     * permissions on the common info page and does not ask for the camera at start.
     */
    public static boolean getUseAppCommonInfoPage() {
        return TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("useAppCommonInfoPage"), 0) == 1;
    }
}
