/*
 * Turns a JD feed ad into a full-screen interstitial. startRequestAd reads an app id and slot id
 * from the config, starts the SDK once through JDTManager if needed, and loads a feed ad sized to
 * the screen. The listener passes load and render results to the base adapter. A successful render
 * builds a dimmed overlay holding the ad view, an ad label and a close button, and startShowAd
 * attaches that overlay to the activity. Callbacks that arrive after a timeout, or after the
 * activity finishes, are ignored, and onFinishClearCache removes the overlay and destroys the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.feed.JADFeed;
import com.jd.ad.sdk.feed.JADFeedListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

public class JDTExpressInterstitialAdapter extends DAUInterstitialAdapter {

    public static final int ADPLAT_ID = 725;

    private static String TAG = "------JDT Express Interstitial ";

    /**
     * Holds the ad from the latest loadAd call; onFinishClearCache destroys it and sets it to
     * null.
     */
    private JADFeed feedAd;
    /**
     * Overlay built by initView and attached by startShowAd; it stays null until a successful
     * render, and onFinishClearCache sets it back to null.
     */
    private RelativeLayout intersRootView;

    /**
     * Set only by onLoadSuccess; cleared at the start of every request, by a failed render and by
     * onFinishClearCache.
     */
    private boolean isLoad = false;

    public JDTExpressInterstitialAdapter(Context ctx, DAUInterstitialConfig daSdkConfig, DAUAdPlatDistribConfig adPlatConfig,
                                         DAUInterstitialCoreListener listener) {
        super(ctx, daSdkConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity here and throughout, so the adapter needs an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");

        // adIdVals is read as "appid,pid": "a,b" gives appid "a" and pid "b", and later entries
        // are ignored. split drops trailing empty parts, so "a," has length 1 and the request
        // returns false.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // Reset before any early return so a previous load is never reported for this request.
        isLoad = false;

        if (adIds.length < 2) {
            return false;
        }
        String appid = adIds[0];
        String pid = adIds[1];

        log("appid : " + appid);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK is set up once; later requests go straight to loadAd with the captured
                // pid.
                if (JDTManager.getInstance().isSdkInit()) {
                    loadAd(pid);
                } else {
                    JDTManager.getInstance().initSDK(UserAppHelper.curApp(), appid, new JDTManager.JDTInitListener() {
                        @Override
                        public void onInitSucceed() {
                            loadAd(pid);
                        }
                    });
                }
            }
        });

        return true;
    }

    private void loadAd(String pid) {
        // isTimeOut comes from the base class; once the request has timed out, no ad is created.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        int screenWidth = CommonUtil.getScreenWidth(UserAppHelper.curApp());
        int screenHeight = CommonUtil.getScreenHeight(UserAppHelper.curApp());
        log("screenWith: " + screenWidth + " screenHeight: " + screenHeight);

        float expressViewWidth = 0;
        float expressViewHeight = 0;

        // Landscape takes the height from the screen less 280 px and derives a 16:9 width;
        // portrait takes the width less 80 px and derives the height. For example, at density 3,
        // 1080x2340 portrait gives about 333 dp wide and 187 dp high.
        if (screenWidth > screenHeight) {
            expressViewHeight = CommonUtil.px2dip(UserAppHelper.curApp(), screenHeight - 280);
            expressViewWidth = expressViewHeight * 16.0f / 9.0f;
        } else {
            expressViewWidth = CommonUtil.px2dip(UserAppHelper.curApp(), screenWidth - 80);
            expressViewHeight = expressViewWidth * 9.0f / 16.0f;
        }

        log("expressViewWidth: " + expressViewWidth + " expressViewHeight: " + expressViewHeight);

        // The SDK close button is hidden because initView draws its own.
        JADSlot slot = new JADSlot.Builder()
                .setSlotID(pid)
                .setSize(expressViewWidth, expressViewHeight)
                .setCloseButtonHidden(true)
                .build();

        // A new JADFeed replaces the reference in feedAd on every load.
        feedAd = new JADFeed(ctx, slot);
        feedAd.loadAd(mJadListener);
    }

    JADFeedListener mJadListener = new JADFeedListener() {
        /**
         * 信息流广告onLoad 加载成功
         */
        public void onLoadSuccess() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // isLoaded turns true on load, before rendering; the overlay exists only after
            // onRenderSuccess.
            isLoad = true;
            log("请求成功 ");
            notifyRequestAdSuccess();
        }

        /**
         * 信息流广告 加载失败
         *
         * @param errorCode 错误码
         * @param errMsg    错误信息
         */
        @Override
        public void onLoadFailure(int errorCode, String errMsg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "请求失败 " + "load error code: " + errorCode + " msg:" + errMsg;
            log(msg);
            notifyRequestAdFail(errMsg);
        }

        /**
         * 信息流广告原生渲染后 渲染成功
         */
        @Override
        public void onRenderSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            // A null rendered view is reported as a request failure, not a render failure.
            if (view == null) {
                isLoad = false;
                notifyRequestAdFail("view null");
                return;
            }

            // Rendering only builds the overlay; nothing appears until startShowAd attaches it.
            initView(view);
            log("渲染成功");
        }

        /**
         * 信息流广告原生渲染后 渲染失败
         */
        public void onRenderFailure(int errorCode, String errMsg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String msg = "渲染失败  " + "error code:" + errorCode + " msg:" + errMsg;
            log(msg);
            // A loaded ad that failed to render has no overlay to show.
            isLoad = false;
            notifyRequestAdFail(errMsg);
        }

        /**
         * 成功曝光时，返回此回调
         */
        @Override
        public void onExposure() {
            // The show is reported on SDK exposure, not when the overlay is attached.
            log("成功展示");
            notifyShowAd();
        }

        /**
         * 被点击时，返回此回调
         */
        @Override
        public void onClick() {
            log("点击广告");
            notifyClickAd();
        }

        /**
         * 关闭时，返回此回调
         */
        @Override
        public void onClose() {
            log("关闭广告");
            // Closing through the SDK reports a close without removing the overlay; the adapter's
            // own close button does both.
            notifyCloseAd();

        }
    };

    private void initView(View adView) {
        // Detaches any overlay from an earlier render before a new one is built.
        removeAdView();
        // Assumes the rendered view is a ViewGroup; any other View throws ClassCastException.
        ViewGroup expressView = (ViewGroup) adView;

        intersRootView = new RelativeLayout(ctx);
        // Dark gray scrim with alpha 180 of 255 over the content below.
        intersRootView.setBackgroundColor(Color.argb(180, 30, 30, 30));

        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        viewParams.setMargins(10, 0, 10, 0);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The fixed id lets the label and close button anchor to the ad view with relative rules.
        expressView.setId(1001);
        expressView.setBackgroundColor(Color.parseColor("#ffffff"));

        if (null != intersRootView) {
            intersRootView.removeAllViews();
            intersRootView.addView(expressView, viewParams);
            // Returning true consumes every touch on the scrim, so taps never reach the views
            // beneath it.
            intersRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        TextView adText = new TextView(ctx);
        adText.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adText.setTextColor(Color.WHITE);
        adText.setTextSize(10);
        adText.setText("广告");
        RelativeLayout.LayoutParams adp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The label sits at the bottom of the ad view, at the parent's end edge.
        adp.addRule(RelativeLayout.ALIGN_BOTTOM, expressView.getId());
        adp.addRule(RelativeLayout.ALIGN_PARENT_END);
        adp.setMargins(0, 0, 12, 4);
        adText.setLayoutParams(adp);

        if (null != intersRootView) {
            intersRootView.addView(adText);
        }

        // If the default close icon is missing, the overlay keeps the ad and label but has no
        // close button.
        int id = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
        if (id == -1) {
            return;
        }

        Drawable imageDrawable = ctx.getResources().getDrawable(id);
        int imgWidth = imageDrawable.getIntrinsicWidth();
        int imgHeight = imageDrawable.getIntrinsicHeight();

        // Position 1 selects the inner icon and position 2 the outer icon; other values keep the
        // default icon.
        if (adPlatConfig.clsbtnPosition == 1) {
            int inId = CtUrlHelper.getIdByName("drawable", "ic_ad_close");
            if (inId == -1) {
                return;
            }
            imageDrawable = ctx.getResources().getDrawable(inId);

        } else if (adPlatConfig.clsbtnPosition == 2) {
            int outId = CtUrlHelper.getIdByName("drawable", "ic_ad_close_outview");
            if (outId == -1) {
                return;
            }
            imageDrawable = ctx.getResources().getDrawable(outId);
        }

        String sizeInfo = adPlatConfig.clsbtnSize;
        // The first comma entry of clsbtnSize is a size in dp. With 20 dp at density 3 the width
        // is 60 px, and the height is 96 px for position 2 (1.6 times) or 60 px otherwise. A value
        // of zero or position 0 keeps the icon's intrinsic size.
        if (adPlatConfig.clsbtnPosition != 0 && sizeInfo != null) {
            String[] strs = sizeInfo.split(",");
            try {
                float closeSizeDp = Float.valueOf(strs[0]);
                if (closeSizeDp != 0) {
                    imgWidth = CommonUtil.dip2px(UserAppHelper.curApp(), closeSizeDp);
                    if (adPlatConfig.clsbtnPosition == 2) {
                        imgHeight = (int) (imgWidth * 1.6);
                    } else {
                        imgHeight = imgWidth;
                    }
                }
            } catch (NumberFormatException e) {
                // A value that is not a number is logged and the intrinsic size is kept.
                log(" parseDouble failed" + e);
            }
        }

        // The button sits above the ad view, aligned to the parent's right edge, with 10 px
        // margins.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        closeParams.addRule(RelativeLayout.ABOVE, expressView.getId());
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        closeParams.rightMargin = 10;
        closeParams.bottomMargin = 10;

        Button closeButton = new Button(ctx);
        closeButton.setBackgroundDrawable(imageDrawable);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the overlay before reporting the close so the scrim no longer blocks
                // input.
                removeAdView();
                notifyCloseAd();
            }
        });

        if (null != intersRootView) {
            intersRootView.addView(closeButton, closeParams);
        }
    }

    private void removeAdView() {
        if (null != intersRootView) {
            ViewGroup parent = (ViewGroup) intersRootView.getParent();
            if (null != parent) {
                parent.removeView(intersRootView);
            }
        }
    }

    @Override
    public void startShowAd() {
        log(" 准备展示广告 ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no render has succeeded, nothing is shown.
                if (null != intersRootView) {
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    // Detaches the overlay before adding it again; addContentView rejects a view
                    // that already has a parent.
                    ViewGroup parent = (ViewGroup) intersRootView.getParent();
                    if (null != parent) {
                        parent.removeView(intersRootView);
                    }
                    ((Activity) ctx).addContentView(intersRootView, p);
                }
            }
        });


    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        // A timeout only runs the base class finish; the late listener callbacks stop at their
        // isTimeOut guard.
        finish();
    }

    @Override
    public boolean isLoaded() {
        return isLoad;
    }

    @Override
    public void onFinishClearCache() {
        // Also runs while the activity finishes, so the ad is still destroyed.
        if (ctx == null) {
            return;
        }
        log(" onFinishClearCache");
        // Cleared at once, before the UI-thread cleanup runs, so isLoaded reports false right
        // away.
        isLoad = false;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //释放资源
                if (feedAd != null) {
                    // The overlay is removed and dropped only when an ad exists; the ad is
                    // destroyed and released so the next request starts fresh.
                    removeAdView();
                    intersRootView = null;
                    feedAd.destroy();
                    feedAd = null;
                }
            }
        });
    }

    private void log(String msg) {
        // Each message is prefixed with the platform id and TAG, and is logged only in debug.
        DAULogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
