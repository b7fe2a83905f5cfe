/*
 * Stand-in for the game SDK's rewarded video request: the activity and the ad
 * code (com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestReward).
 */
package com.ss.union.game.sdk.ad.opt.bean;

import android.app.Activity;

public class LGOptMediationAdRequestReward {

    private final Activity activity;
    private final String codeId;

    public LGOptMediationAdRequestReward(Activity activity, String codeId) {
        this.activity = activity;
        this.codeId = codeId;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getCodeId() {
        return codeId;
    }
}
