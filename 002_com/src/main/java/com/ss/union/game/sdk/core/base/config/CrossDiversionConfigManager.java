package com.ss.union.game.sdk.core.base.config;

import com.ss.union.game.sdk.core.base.diversionV2.LGCrossDiversionV2ResultInfo;

import org.json.JSONObject;

/**
 * Holds the cross diversion result the SDK received. There is one info object, filled in place by
 * each update, so a reference taken before the result arrives still sees it.
 */
public class CrossDiversionConfigManager {

    private static final CrossDiversionConfigManager INSTANCE = new CrossDiversionConfigManager();

    private final LGCrossDiversionV2ResultInfo info = new LGCrossDiversionV2ResultInfo();

    public static CrossDiversionConfigManager getInstance() {
        return INSTANCE;
    }

    public LGCrossDiversionV2ResultInfo getInfo() {
        return info;
    }

    /**
     * Missing fields become empty strings.
     */
    public void update(JSONObject result) {
        info.bigIcon = result.optString("big_icon");
        info.iconWebUrl = result.optString("icon_web_url");
    }
}
