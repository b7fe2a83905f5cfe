/*
 * Holds one interstitial request per ADParam id between load and show. loadInterstitial builds the
 * request, reports data loaded and load success at once, and caches it. showInterstitial takes the
 * request out of the cache, so each load serves at most one show, and passes it to the
 * LGOptAdManager interstitial service. The listener forwards clicks, shows and failures onto the
 * ADParam. Close and skip both count as success and end in closeInterstitial. A show with no
 * cached request for that id fails with a message telling the caller to load first.
 */
package com.ad.ohayoo;

import android.text.TextUtils;
import android.util.SparseArray;

import com.libAD.adapter.OhayooAdapter;
import com.ss.union.game.sdk.ad.LGOptAdManager;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestInterstitialFull;
import com.ss.union.game.sdk.ad.opt.service.LGOptInterstitialFullAdService;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

import org.json.JSONException;

public class InterstitialAdHandler {

    /**
     * Keyed by ADParam.getId(); a second load for the same id replaces the earlier request.
     */
    private SparseArray<LGOptMediationAdRequestInterstitialFull> adCache = new SparseArray<>();

    /**
     * Does nothing for a null param or for an id that is not cached.
     */
    public void discardInterstitial(ADParam param) {
        if (param != null) {
            adCache.remove(param.getId());
        }
    }

    public void showInterstitial(final ADParam param, ADContainer adContainer) {

        LGOptMediationAdRequestInterstitialFull adRequest = adCache.get(param.getId());
        // The entry is removed before any check, so even a show that fails for a missing container
        // uses up the cached request, and the caller must load again.
        adCache.remove(param.getId());
        if (adRequest != null) {
            if (adContainer != null && adContainer.getActivity() != null) {
                //显示全屏广告
                LGOptAdManager.getOptInterstitialFullAdService().showInterstitialFullAd(adRequest, new LGOptInterstitialFullAdService.OptMediationInterstitialFullAdListener() {
                    @Override
                    public void onInterstitialFullClick() {
                        LogUtil.i(OhayooAdapter.TAG, "OhayooPlaqueVideo   PlaqueVideo : onFullVideoAdClick");
                        param.onClicked();
                    }

                    @Override
                    public void onInterstitialFullClosed() {
                        LogUtil.i(OhayooAdapter.TAG, "OhayooPlaqueVideo   PlaqueVideo : onFullVideoAdClosed");
                        // Success is reported before closeInterstitial marks the status closed.
                        param.openSuccess();
                        closeInterstitial(param);
                    }

                    @Override
                    public void onInterstitialFullShow(String showInfo) {
                        LogUtil.i(OhayooAdapter.TAG, "OhayooPlaqueVideo   PlaqueVideo : onFullVideoAdShow");
                        // A null or empty showInfo skips parsing. A parse error only skips the
                        // mediation info; onADShow still runs.
                        if(!TextUtils.isEmpty(showInfo)) {
                            try {
                                org.json.JSONObject showInfoJson = new org.json.JSONObject(showInfo);
                                String adnName = showInfoJson.getString("adnName");
                                String slotID = showInfoJson.getString("slotID");
                                double ecpm = showInfoJson.getDouble("ecpm");
                                LogUtil.d(OhayooAdapter.TAG, "Adn plaquevideo Name: " + adnName + ", Slot ID: " + slotID + ", ECPM: " + CommonUtils.deteleFloatPoint(String.valueOf(ecpm)));
                                param.setMediationInfo(slotID, CommonUtils.deteleFloatPoint(String.valueOf(ecpm)));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        param.onADShow();
                    }

                    @Override
                    public void onInterstitialFullShowFail(int code, String message) {
                        param.openFail(code + "", message);
                    }

                    @Override
                    public void onInterstitialFullSkip() {
                        LogUtil.i(OhayooAdapter.TAG, "OhayooPlaqueVideo   PlaqueVideo : onSkippedVideo");
                        // A skip is treated like a close: success first, then the close path.
                        param.openSuccess();
                        closeInterstitial(param);
                    }
                });
            } else {
                LogUtil.i(OhayooAdapter.TAG, "OhayooPlaqueVideo   adContainer is null or activity is null");
                param.openFail("", "adContainer is null or activity is null");
            }

        } else {
            LogUtil.i(OhayooAdapter.TAG, "OhayooPlaqueVideo   openPlaqueVideo : TTFullScreenVideoAd == null  请先加载广告");
            param.openFail("", "openPlaqueVideo : TTFullScreenVideoAd == null  请先加载广告");
        }

    }

    /**
     * Removing the id again is harmless when showInterstitial has already taken it out.
     */
    public void closeInterstitial(ADParam param) {
        adCache.remove(param.getId());
        param.setStatusClosed();
    }

    public void loadInterstitial(final ADParam param) {
        // Load success is reported as soon as the request object is built, with no SDK listener
        // involved, so a later show can still fail through the listener.
        LGOptMediationAdRequestInterstitialFull lgOptMediationAdRequestInterstitialFull = new LGOptMediationAdRequestInterstitialFull(SDKManager.getInstance().getCurrentActivity(), param.getCode());
        param.onDataLoaded();
        param.setStatusLoadSuccess();
        adCache.put(param.getId(), lgOptMediationAdRequestInterstitialFull);
    }
}
