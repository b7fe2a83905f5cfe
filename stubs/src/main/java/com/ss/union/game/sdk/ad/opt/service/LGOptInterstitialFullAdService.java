/*
 * Stand-in for the game SDK's mediation full-screen ad service
 * (com.ss.union.game.sdk.ad.opt.service.LGOptInterstitialFullAdService): a blank full-screen ad over
 * the request's activity that closes when it has played, or when skipped.
 */
package com.ss.union.game.sdk.ad.opt.service;

import android.os.Handler;
import android.view.View;

import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestInterstitialFull;

public class LGOptInterstitialFullAdService {

    public interface OptMediationInterstitialFullAdListener {
        void onInterstitialFullClick();

        void onInterstitialFullClosed();

        void onInterstitialFullShow(String showInfo);

        void onInterstitialFullShowFail(int code, String message);

        void onInterstitialFullSkip();
    }

    public void showInterstitialFullAd(final LGOptMediationAdRequestInterstitialFull request, final OptMediationInterstitialFullAdListener listener) {
        final Handler main = BlankAd.mainHandler();
        main.post(new Runnable() {
            private View adView;

            private final Runnable end = new Runnable() {
                @Override
                public void run() {
                    BlankAd.remove(adView);
                    listener.onInterstitialFullClosed();
                }
            };

            @Override
            public void run() {
                if (!BlankAd.canShowIn(request.getActivity())) {
                    listener.onInterstitialFullShowFail(BlankAd.ERROR_NO_VIEW, "no activity to show in");
                    return;
                }
                adView = BlankAd.showFullScreen(request.getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onInterstitialFullClick();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        main.removeCallbacks(end);
                        BlankAd.remove(adView);
                        listener.onInterstitialFullSkip();
                    }
                });
                listener.onInterstitialFullShow(BlankAd.showInfo(request.getCodeId()));
                main.postDelayed(end, BlankAd.PLAY_MILLIS);
            }
        });
    }
}
