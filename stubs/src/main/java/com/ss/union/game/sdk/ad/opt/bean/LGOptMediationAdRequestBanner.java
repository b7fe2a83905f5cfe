/*
 * Stand-in for the game SDK's banner ad request: the activity, the ad code and
 * the parent view the banner goes into (com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestBanner).
 */
package com.ss.union.game.sdk.ad.opt.bean;

import android.app.Activity;
import android.view.ViewGroup;

public class LGOptMediationAdRequestBanner {

    /** Set by the caller before the banner shows; the banner view is added to it. */
    public ViewGroup mBannerParent;

    private final Activity activity;
    private final String codeId;

    public LGOptMediationAdRequestBanner(Activity activity, String codeId) {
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
