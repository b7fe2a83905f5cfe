/*
 * Shows and removes a mediated banner through the LGOptAdManager banner service, and mirrors each
 * listener callback onto the ADParam's status and events. openBanner first removes any banner
 * already held under the same code. It then builds a request for SDKManager's current activity and
 * starts the show. Last, it builds the view tree the banner sits in and hands it to the container.
 * closeBanner removes by code and marks the param closed, while markLoadSuccess only sets a
 * status, so every request is built at open time. The ADParam is shared between the caller and the
 * asynchronous callbacks, which may change its status later.
 */
package com.ad.ohayoo;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.libAD.adapter.OhayooAdapter;
import com.ss.union.game.sdk.ad.LGOptAdManager;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestBanner;
import com.ss.union.game.sdk.ad.opt.service.LGOptBannerAdService;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ConfigVigame;

public class BannerAdHandler {

    /**
     * Removal is keyed by the ad code, not by a request object, and the status becomes closed
     * whether or not a banner was actually showing.
     */
    public void closeBanner(ADParam param) {
        LogUtil.i(OhayooAdapter.TAG, "OhayooBanner close Banner ");
        LGOptAdManager.getOptBannerAdService().removeBannerAd(param.getCode());
        param.setStatusClosed();
    }

    /**
     * Fails at once with "container is null" when the container or its activity is missing, so no
     * request is made in that case.
     */
    public void openBanner(ADParam param, ADContainer adContainer) {
        LogUtil.i(OhayooAdapter.TAG, "OhayooBanner openBanner --- " + param.getStatus());
        if (adContainer != null && adContainer.getActivity() != null) {
            // Clearing any earlier banner under the same code before showing keeps a repeated open
            // from leaving an older banner in place.
            LGOptAdManager.getOptBannerAdService().removeBannerAd(param.getCode());

            // The request is built from SDKManager's current activity, not from the container's
            // activity that was just checked.
            LGOptMediationAdRequestBanner requestBanner = new LGOptMediationAdRequestBanner(SDKManager.getInstance().getCurrentActivity(), param.getCode());
            LGOptAdManager.getOptBannerAdService().showBannerAd(requestBanner, new LGOptBannerAdService.OptMediationBannerAdListener() {
                @Override
                public void onAdClicked() {
                    LogUtil.i(OhayooAdapter.TAG, "OhayooBanner banner onAdClicked");
                    param.onClicked();
                }

                @Override
                public void onAdClosed() {
                    LogUtil.i(OhayooAdapter.TAG, "OhayooBanner banner onAdClosed");
                    param.setStatusClosed();
                }

                @Override
                public void onAdLeftApplication() {
                    LogUtil.i(OhayooAdapter.TAG, "OhayooBanner banner onAdLeftApplication ");
                    // Leaving the application is handled the same way as a close.
                    param.setStatusClosed();
                }

                @Override
                public void onAdOpened() {
                    LogUtil.i(OhayooAdapter.TAG, "OhayooBanner banner onAdOpened");
                    // A close that arrived while the banner was still opening wins: the banner is
                    // removed and the status stays closed.
                    if (param.getStatus() == ADParam.ADItemStaus_Closed || param.getStatus() == ADParam.ADItemStaus_Closing) {
                        LogUtil.i(OhayooAdapter.TAG, "OhayooBanner banner already be closed,remove it");
                        LGOptAdManager.getOptBannerAdService().removeBannerAd(param.getCode());
                        param.setStatusClosed();
                    }
                }

                @Override
                public void onAdShow(String showInfo) {
                    LogUtil.i(OhayooAdapter.TAG, "OhayooBanner banner onAdShow" + showInfo);
                    try
                    {
                        // If showInfo cannot be parsed or lacks any of the three keys, the catch
                        // skips the mediation info, but onADShow below still runs. The ecpm double
                        // is turned into text with String.valueOf (12.5 gives "12.5") and passed
                        // through deteleFloatPoint before it is stored with the slot id.
                        org.json.JSONObject showInfoJson = new org.json.JSONObject(showInfo);
                        String adnName = showInfoJson.getString("adnName");
                        String slotID = showInfoJson.getString("slotID");
                        double ecpm = showInfoJson.getDouble("ecpm");
                        LogUtil.d(OhayooAdapter.TAG,"Adn banner Name: "+adnName+", Slot ID: "+slotID+", ECPM: "+ecpm);
                        param.setMediationInfo(slotID,CommonUtils.deteleFloatPoint(String.valueOf(ecpm)));

                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                    param.onADShow();
                }

                @Override
                public void onAdShowFail(int code, String message) {
                    // The numeric error code is passed on as text, so 40001 becomes "40001".
                    param.openFail(code + "", message);
                }
            });

            // The banner's own parent is placed bottom-centre in adParent, which is handed to the
            // container under the "banner" key.
            ViewGroup adParent = new FrameLayout(SDKManager.getInstance().getCurrentActivity());
            FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            adParent.setId(R.id.dn_id_banner);
            requestBanner.mBannerParent = new FrameLayout(SDKManager.getInstance().getCurrentActivity());
            if(adContainer!=null){
                ConfigVigame.getInstance().getScreenOrientation();
                adParent.addView(requestBanner.mBannerParent, adLayoutParams);
                adContainer.addADView(adParent, "banner");
            }
        } else {
            param.openFail("", "container is null");
        }
    }

    /**
     * Only the status changes here.
     */
    public void markLoadSuccess(ADParam param) {
        param.setStatusLoadSuccess();
    }
}
