/*
 * Stand-in for the game SDK's mediation rewarded video service
 * (com.ss.union.game.sdk.ad.opt.service.LGOptRewardAdService): a blank video over the request's
 * activity; played to the end it verifies the reward and closes, skipped it closes unrewarded.
 */
package com.ss.union.game.sdk.ad.opt.service;

import android.os.Handler;
import android.view.View;

import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestReward;

public class LGOptRewardAdService {

    public interface OptMediationRewardAdListener {
        void onRewardAdClose();

        void onRewardAdShow(String showInfo);

        void onRewardAdShowFailed(int code, String message);

        void onRewardAdClick();

        void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName);

        void onRewardAdSkip();
    }

    public void showRewardAd(final LGOptMediationAdRequestReward request, final OptMediationRewardAdListener listener) {
        final Handler main = BlankAd.mainHandler();
        main.post(new Runnable() {
            private View adView;

            private final Runnable end = new Runnable() {
                @Override
                public void run() {
                    BlankAd.remove(adView);
                    listener.onRewardVerify(true, 0f, "");
                    listener.onRewardAdClose();
                }
            };

            @Override
            public void run() {
                if (!BlankAd.canShowIn(request.getActivity())) {
                    listener.onRewardAdShowFailed(BlankAd.ERROR_NO_VIEW, "no activity to show in");
                    return;
                }
                adView = BlankAd.showFullScreen(request.getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRewardAdClick();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        main.removeCallbacks(end);
                        BlankAd.remove(adView);
                        listener.onRewardAdSkip();
                        listener.onRewardAdClose();
                    }
                });
                listener.onRewardAdShow(BlankAd.showInfo(request.getCodeId()));
                main.postDelayed(end, BlankAd.PLAY_MILLIS);
            }
        });
    }
}
