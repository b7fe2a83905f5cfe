/*
 * Stand-in for the game SDK's mediation banner service
 * (com.ss.union.game.sdk.ad.opt.service.LGOptBannerAdService): a blank banner per ad code, put into
 * the request's parent view on the main looper.
 */
package com.ss.union.game.sdk.ad.opt.service;

import android.view.View;

import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestBanner;

import java.util.HashMap;
import java.util.Map;

public class LGOptBannerAdService {

    public interface OptMediationBannerAdListener {
        void onAdClicked();

        void onAdClosed();

        void onAdLeftApplication();

        void onAdOpened();

        void onAdShow(String showInfo);

        void onAdShowFail(int code, String message);
    }

    private final Map<String, LGOptMediationAdRequestBanner> requests = new HashMap<>();
    private final Map<String, View> banners = new HashMap<>();

    /** The banner shows on the main looper, so the caller may still set the request's parent view. */
    public void showBannerAd(final LGOptMediationAdRequestBanner request, final OptMediationBannerAdListener listener) {
        final String codeId = request.getCodeId();
        requests.put(codeId, request);
        BlankAd.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (requests.get(codeId) != request) {
                    return; // removed or replaced before it showed
                }
                if (request.mBannerParent == null || !BlankAd.canShowIn(request.getActivity())) {
                    requests.remove(codeId);
                    listener.onAdShowFail(BlankAd.ERROR_NO_VIEW, "no banner parent or activity to show in");
                    return;
                }
                banners.put(codeId, BlankAd.showBanner(request.mBannerParent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeBannerAd(codeId);
                        listener.onAdClosed();
                    }
                }));
                listener.onAdOpened();
                listener.onAdShow(BlankAd.showInfo(codeId));
            }
        });
    }

    public void removeBannerAd(String codeId) {
        requests.remove(codeId);
        BlankAd.remove(banners.remove(codeId));
    }
}
