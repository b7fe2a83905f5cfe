/*
 * Holds one rewarded-video request per ADParam id between load and show, and takes it out of the
 * cache when it is shown. During a show, a loading dialog appears and a timer dismisses it after
 * 8000 ms; a show failure and the close path also dismiss it. Whether a reward was earned is
 * decided only on close, from the flag that onRewardVerify sets. A true flag gives openSuccess,
 * and otherwise the close gives openFail. Each show creates a new listener, so the flag starts
 * false every time.
 */
package com.ad.ohayoo;

import android.text.TextUtils;
import android.util.SparseArray;

import com.libAD.adapter.OhayooAdapter;
import com.qq.e.base.IBase;
import com.ss.union.game.sdk.ad.LGOptAdManager;
import com.ss.union.game.sdk.ad.opt.bean.LGOptMediationAdRequestReward;
import com.ss.union.game.sdk.ad.opt.service.LGOptRewardAdService;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.Toast;
import com.brilavan.core.common.utils.CommonUtils;
import com.brilavan.core.common.utils.HandlerUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import org.json.JSONException;

public class RewardAdHandler {

    /**
     * Keyed by ADParam.getId(), with one request per id; a new load for the same id replaces it.
     */
    private SparseArray<LGOptMediationAdRequestReward> adCache = new SparseArray<>();

    public void discardReward(ADParam param) {
        if (param != null) {
            adCache.remove(param.getId());
        }
    }

    public void showReward(final ADParam param, ADContainer adContainer) {
        LGOptMediationAdRequestReward adRequest = adCache.get(param.getId());
        // Removed before any check, so a failed show also uses up the loaded request.
        adCache.remove(param.getId());
        // If any of the three checks fails, the result is the single generic failure in the else
        // branch.
        if (adRequest != null && adContainer != null && adContainer.getActivity() != null) {
            // 展示激励视频广告，期间显示加载框，最多8秒
            LoadingDialogHelper.showLoading(SDKManager.getInstance().getCurrentActivity());
            // The dismissal runs after 8000 ms even if the ad is still showing; if the dialog is
            // already gone, dismiss does nothing.
            HandlerUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoadingDialogHelper.dismiss();
                }
            }, 8000);
            LGOptAdManager.getOptRewardAdService().showRewardAd(adRequest, new LGOptRewardAdService.OptMediationRewardAdListener() {

                // Belongs to this listener instance, so a reward from an earlier show cannot carry
                // over.
                private boolean videoRewarded = false;

                @Override
                public void onRewardAdClose() {
                    LogUtil.i(OhayooAdapter.TAG, "OhayooVideo Reward onRewardedAdClosed,VideoRewarded=" + videoRewarded);
                    // For example, onRewardVerify(true, ...) followed by a close gives
                    // openSuccess, while a close with no verify gives openFail with "OhayooVideo
                    // is not rewarded".
                    if (videoRewarded) {
                        param.openSuccess();
                    } else {
                        param.openFail("", "OhayooVideo is not rewarded");
                    }
                    closeReward(param);
                }

                @Override
                public void onRewardAdShow(String showInfo) {
                    LogUtil.i(OhayooAdapter.TAG, "OhayooVideo Reward onRewardedAdShow" + showInfo);
                    if(!TextUtils.isEmpty(showInfo)) {
                        try {
                            org.json.JSONObject showInfoJson = new org.json.JSONObject(showInfo);
                            String adnName = showInfoJson.getString("adnName");
                            String slotID = showInfoJson.getString("slotID");
                            double ecpm = showInfoJson.getDouble("ecpm");
                            LogUtil.d(OhayooAdapter.TAG, "Adn video Name: " + adnName + ", Slot ID: " + slotID + ", ECPM: " + ecpm);
                            param.setMediationInfo(slotID, CommonUtils.deteleFloatPoint(String.valueOf(ecpm)));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Scheduled on every show callback, whatever the parse result. After 3000 ms
                    // it reports openFail with code "-1" only if the current CoreManager activity
                    // is an IBase instance.
                    HandlerUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(CoreManager.getInstance().getCurrentActivity() instanceof IBase){
                                param.openFail("-1", "ad is not show");
                            }

                        }
                    },3000);

                    //播放视频过程中时调用
                    param.onADShow();
                }

                @Override
                public void onRewardAdShowFailed(int code, String message) {
                    LogUtil.i(OhayooAdapter.TAG, "OhayooVideo video onRewardedAdShowFail;errorCode=" + code + ",errorMsg=" + message);
                    // Unlike the close path, this does not call closeReward, so the status is not
                    // set to closed here.
                    param.openFail(code + "", message);
                    LoadingDialogHelper.dismiss();
                }

                @Override
                public void onRewardAdClick() {
                    LogUtil.i(OhayooAdapter.TAG, "OhayooVideo Reward onRewardedAdShow");
                    //点击就会回调这个方法
                    param.onClicked();
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName) {
                    //当播放完成一个足够的时间回调为true
                    LogUtil.i(OhayooAdapter.TAG, "OhayooVideo Reward onRewardVerify");
                    // The last call wins, so a later false would clear an earlier true.
                    videoRewarded = rewardVerify;
                }

                @Override
                public void onRewardAdSkip() {
                    LogUtil.i(OhayooAdapter.TAG, "OhayooVideo Reward onSkippedVideo");
                    // The toast appears only when no reward has been verified before the skip; the
                    // outcome is still decided at close.
                    if (!videoRewarded) {
                        Toast.show(SDKManager.getInstance().getApplication(), "跳过视频没有奖励哦");
                    }
                }
            });

        } else {
            param.openFail("", "lgOptMediationAdRequestReward is null");
        }
    }

    public void closeReward(ADParam param) {
        adCache.remove(param.getId());
        param.setStatusClosed();
        // Dismissing here ends the loading dialog when the ad closes, even before the 8-second
        // timer fires.
        LoadingDialogHelper.dismiss();
    }

    public void loadReward(ADParam param) {
        // Load success is reported as soon as the request object is built, so any failure shows up
        // only later, through showReward.
        LGOptMediationAdRequestReward lgOptMediationAdRequestReward = new LGOptMediationAdRequestReward(SDKManager.getInstance().getCurrentActivity(),param.getCode());
        param.onDataLoaded();
        param.setStatusLoadSuccess();
        adCache.put(param.getId(), lgOptMediationAdRequestReward);
    }
}
