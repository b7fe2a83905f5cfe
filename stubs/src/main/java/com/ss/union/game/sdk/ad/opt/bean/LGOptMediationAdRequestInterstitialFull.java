/*
 * Stand-in for the game SDK's full-screen ad request: the activity and the ad
 * code (com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestInterstitialFull).
 */
package com.ss.union.game.sdk.ad.opt.bean;

import android.app.Activity;

public class LGOptMediationAdRequestInterstitialFull {

    private final Activity activity;
    private final String codeId;

    public LGOptMediationAdRequestInterstitialFull(Activity activity, String codeId) {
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
