/*
 * Stand-in for the game SDK's mediation ad entry (com.ss.union.game.sdk.ad.LGOptAdManager): it
 * hands out the banner, full-screen and rewarded ad services, which show blank ads.
 */
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.ad.opt.service.LGOptBannerAdService;
import com.ss.union.game.sdk.ad.opt.service.LGOptInterstitialFullAdService;
import com.ss.union.game.sdk.ad.opt.service.LGOptRewardAdService;

public class LGOptAdManager {

    private static final LGOptBannerAdService BANNER_AD_SERVICE = new LGOptBannerAdService();
    private static final LGOptInterstitialFullAdService INTERSTITIAL_FULL_AD_SERVICE = new LGOptInterstitialFullAdService();
    private static final LGOptRewardAdService REWARD_AD_SERVICE = new LGOptRewardAdService();

    public static LGOptBannerAdService getOptBannerAdService() {
        return BANNER_AD_SERVICE;
    }

    public static LGOptInterstitialFullAdService getOptInterstitialFullAdService() {
        return INTERSTITIAL_FULL_AD_SERVICE;
    }

    public static LGOptRewardAdService getOptRewardAdService() {
        return REWARD_AD_SERVICE;
    }
}
