/*
 * Turns a JD feed (express) ad into a full-screen splash inside the base adapter's rootView.
 * startRequestAd splits the configured ad id into an app id and a slot id, then on the UI thread
 * either loads at once or first initialises the SDK through JDTManager. loadAd sizes a JADSlot to
 * rootView and passes mJadListener to a new JADFeed. The listener forwards SDK events to the base
 * class's notify methods, and ignores load and render results once isTimeOut is set or the
 * activity is finishing. A successful render triggers initSplashView, which builds the ad, a
 * countdown and skip badge, and an app-branding footer; closeAd or onFinishClearCache tear them
 * down.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.feed.JADFeed;
import com.jd.ad.sdk.feed.JADFeedListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告适配
 */

public class JDTExpressSplashAdapter extends DAUSplashAdapter {
    public final static int ADPLAT_ID = 725;
    private static String TAG = "------JDT Express Splash ";
    /**
     * The JADFeed built by the latest loadAd call, kept so onFinishClearCache can destroy it.
     */
    private JADFeed feedAd;
    /**
     * Seconds shown on the countdown badge; the timer in initSplashView lowers it by one each
     * second on the UI thread.
     */
    private int timeNumber = 5;
    /** The countdown's timer, cancelled by any close. */
    private Timer timer;
    public JDTExpressSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig dauSplashConfig, DAUAdPlatDistribConfig adPlatConfig,
                                   DAUSplashCoreListener listener) {
        super(viewGroup, context, dauSplashConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // The cast to Activity is required because isFinishing and runOnUiThread are Activity
        // methods; returning false tells the caller that no request was started.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log(" 广告开始");

        //获取adId
        String adId = adPlatConfig.adIdVals;
        final String[] adIdSplits;
        // adIdVals must hold "appId,slotId"; for example "111,222" gives appId "111" and pid
        // "222", and any further entries are ignored. String.split drops trailing empty pieces, so
        // "111," has length 1 and is rejected here, while ",222" passes and is caught by the
        // isEmpty check below.
        adIdSplits = adId.split(",");
        if (adIdSplits.length < 2) {
            return false;
        }
        final String appId = adIdSplits[0];
        final String pid = adIdSplits[1];
        log("appid : " + appId);
        log(" pid : " + pid);

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid)) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (JDTManager.getInstance().isSdkInit()) {
                    if (rootView != null) {
                        loadAd(pid);
                    }
                } else {
                    JDTManager.getInstance().initSDK(UserAppHelper.curApp(), appId, new JDTManager.JDTInitListener() {
                        @Override
                        public void onInitSucceed() {
                            if (rootView != null) {
                                loadAd(pid);
                            }
                        }
                    });
                }
            }
        });


        // True means the request was dispatched, not that an ad arrived; the outcome is reported
        // later through the listener's notify calls or through requestTimeOut.
        return true;
    }

    private void loadAd(String slotId) {
        // The guard is repeated because loadAd can run later from the init callback, after a
        // timeout or after the activity has begun finishing.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // rootView's pixel size, converted with CommonUtil.px2dip, becomes the requested ad size;
        // a root that has not been laid out yet reports 0 for both dimensions.
        float express_view_height = CommonUtil.px2dip(UserAppHelper.curApp(),rootView.getHeight());
        float express_view_width= CommonUtil.px2dip(UserAppHelper.curApp(),rootView.getWidth());

        log("expressViewWidth: "+express_view_width+" expressViewHeight: "+express_view_height);

        JADSlot slot = new JADSlot.Builder()
                .setSlotID(slotId)
                .setSize(express_view_width,express_view_height)
                .setCloseButtonHidden(true)
                .build();

        // Each call creates a new JADFeed and replaces the earlier reference.
        feedAd = new JADFeed(ctx, slot);
        feedAd.loadAd(mJadListener);
    }


    private JADFeedListener mJadListener = new JADFeedListener() {
        @Override
        public void onLoadSuccess() {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadSuccess 请求成功 ");
            setJoinCsComparePrice(false);
            notifyRequestAdSuccess();
        }

        @Override
        public void onLoadFailure(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdLoadFailed 请求失败 load error code:" + code + "msg" + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRenderSuccess(View view) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            //成功获取view
            initSplashView(view);
            log(" onAdRenderSuccess 渲染成功");
        }

        @Override
        public void onRenderFailure(int code, String msg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log(" onAdRenderFailed 渲染失败  error code: " + code + "msg" + msg);
            // A render failure is reported through the same path as a load failure.
            notifyRequestAdFail(msg);
        }

        // Exposure, click and close are forwarded without the timeout or finishing checks.
        @Override
        public void onExposure() {
            log(" onAdExposure 曝光");
            notifyShowAd();
        }

        @Override
        public void onClick() {
            log(" onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onClose() {
            // Both this SDK close and closeAd stop the countdown and report through
            // notifyCloseAd; only closeAd also empties rootView.
            log(" onAdDismissed 关闭广告");
            if (timer != null) {
                timer.cancel();
            }
            notifyCloseAd();
        }
    };

    /**
     * Children are added to rootView in order: white backdrop, centred ad view, countdown badge,
     * then footer. Later children draw over earlier ones.
     */
    private void initSplashView(View view) {
        if (rootView == null || view == null) {
            notifyRequestAdFail("rootView null");
            return;
        }
        RelativeLayout contentView = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        contentView.setBackgroundColor(Color.parseColor("#ffffff"));
        if (rootView != null) {
            rootView.addView(contentView, contentViewParams);
        }

        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        viewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        if (rootView != null) {
            rootView.addView(view, viewParams);
        }

        int skipIconId = CtUrlHelper.getIdByName("drawable", "ic_ad_skip");

        // A result of -1 means the skip drawable was not found. The method then returns before
        // building the badge, the timer and the footer, so only the SDK's onClose can end the
        // splash.
        if (skipIconId == -1) {
            return;
        }

        final TextView tv_countDown = new TextView(ctx);

        if (-1 != skipIconId) {
            Drawable drawableCountDown = ctx.getResources()
                    .getDrawable(skipIconId);
            RelativeLayout time = new RelativeLayout(ctx);
            time.setBackgroundDrawable(drawableCountDown);
            time.setPadding(0, 0, 0, 0);

            // The badge takes the drawable's intrinsic size and sits 40 px from the top and right
            // edges.
            int bgWidth = drawableCountDown.getIntrinsicWidth();
            int bgHeight = drawableCountDown.getIntrinsicHeight();
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                    bgWidth, bgHeight);
            llp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            llp.setMargins(0, 40, 40, 0);

            if (rootView != null) {
                rootView.addView(time, llp);
            }

            llp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            llp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The countdown digit is inset 15% of the badge width from its left edge. With bgWidth
            // 200 it is 30 px, and the skip label below is inset 28 px (14%) from the right edge.
            llp.setMargins((int) (bgWidth * 0.15f), 0, 0, 0);
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(14);
            tv_countDown.setTextColor(Color.WHITE);
            time.addView(tv_countDown, llp);

            RelativeLayout.LayoutParams lpSkip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpSkip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lpSkip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            lpSkip.setMargins(0, 0, (int) (bgWidth * 0.140f), 0);

            // A Timer callback runs on a background thread, so it checks the activity first and
            // posts the UI change to the main thread. The first tick comes after 1 s, then every
            // second: starting from 5, the badge shows 4, 3, 2, 1, 0, and at 0 the timer stops and
            // closeAd runs, about 5 s after render.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        timer.cancel();
                        return;
                    }
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeNumber = timeNumber - 1;
                            if (tv_countDown != null) {
                                tv_countDown.setText(String.valueOf(timeNumber));
                            }
                            if (timeNumber <= 0) {
                                timer.cancel();
                                closeAd();
                            }
                        }
                    });
                }
            }, 1000, 1000);

            // The skip label shares the badge layout with the countdown, right-aligned and
            // vertically centred; tapping it closes the splash.
            final TextView tvSkip = new TextView(ctx);
            tvSkip.getPaint().setFakeBoldText(true);
            tvSkip.setText("跳过");
            tvSkip.setTextSize(14);
            tvSkip.setTextColor(Color.WHITE);
            time.addView(tvSkip, lpSkip);
            tvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" tv_skip onClick");
                    closeAd();
                }
            });
        }

        RelativeLayout relativeLayout = new RelativeLayout(ctx);
        relativeLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // The footer is pinned to the bottom of rootView, with 60 dp converted to pixels as both
        // its top and bottom margin.
        layoutParam.setMargins(0, CommonUtil.dip2px(UserAppHelper.curApp(), 60), 0,
                CommonUtil.dip2px(UserAppHelper.curApp(), 60));
        rootView.addView(relativeLayout, layoutParam);

        RelativeLayout infoLayout = new RelativeLayout(ctx);

        RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParam2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(infoLayout, layoutParam2);

        Drawable icon = getAppIcon(ctx);
        final ImageView imageView = new ImageView(ctx);
        // Ids 666 and 888 exist so the title can be placed RIGHT_OF the icon and the description
        // BELOW and ALIGN_LEFT of the title. RelativeLayout resolves these rules against sibling
        // ids inside infoLayout.
        imageView.setId(666);
        if (icon != null) {
            imageView.setImageDrawable(icon);
            RelativeLayout.LayoutParams layoutParamImage = new RelativeLayout.LayoutParams(
                    CommonUtil.dip2px(ctx, 52), CommonUtil.dip2px(ctx, 52));
            infoLayout.addView(imageView, layoutParamImage);

        }


        TextView textViewTitle = new TextView(ctx);
        textViewTitle.setText(getAppName(ctx));
        textViewTitle.setTextSize(24);
        textViewTitle.setTextColor(Color.BLACK);
        textViewTitle.setId(888);

        RelativeLayout.LayoutParams layoutParamTitle = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // When an icon is shown, the title sits to its right with a 30 px gap; otherwise it starts
        // at infoLayout's left edge.
        if(icon != null){
            layoutParamTitle.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            layoutParamTitle.setMargins(30,0,0,0);
        }else{
            layoutParamTitle.setMargins(0,0,0,0);
        }

        infoLayout.addView(textViewTitle,layoutParamTitle);

        TextView textViewDesc = new TextView(ctx);
        textViewDesc.setTextSize(16);
        textViewDesc.setText(getAppDesc());

        RelativeLayout.LayoutParams layoutParamDesc = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamDesc.addRule(RelativeLayout.ALIGN_LEFT, textViewTitle.getId());
        layoutParamDesc.addRule(RelativeLayout.BELOW, textViewTitle.getId());
        infoLayout.addView(textViewDesc,layoutParamDesc);

    }

    /**
     * Loads the icon of the package named by UserAppHelper.getAppPkgName. Any exception is printed
     * and yields null, which makes initSplashView leave the icon out.
     */
    public static Drawable getAppIcon(Context context) {

        try {
            PackageManager pckman = context.getPackageManager();
            ApplicationInfo appInfo = pckman.getApplicationInfo(UserAppHelper.getAppPkgName(context), 0);
            return appInfo.loadIcon(pckman);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns the application label for the same package as getAppIcon, cast to String.
     */
    private String getAppName(Context context) {
        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            pm = context.getPackageManager();
            appInfo = pm.getApplicationInfo(UserAppHelper.getAppPkgName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) pm.getApplicationLabel(appInfo);

    }


    /**
     * Uses the "app_desc" string resource when it exists and is non-empty. Otherwise it falls back
     * to one of two fixed texts, chosen by isGameApp.
     */
    private String getAppDesc() {
        String desc = null;
        int descId = CtUrlHelper.getIdByName("string", "app_desc");

        if (descId != -1) {
            desc = ctx.getResources().getString(descId);
        }

        if (desc == null || desc.length() == 0) {
            if (UserAppHelper.getInstance().isGameApp()) {
                desc = "游戏创造快乐";
            } else {
                desc = "完美应用，您的生活助手";
            }
        }

        return desc;
    }

    /**
     * Removes every child of rootView and hides it before reporting the close, so the badge,
     * footer and ad view all go at once. Only the countdown is stopped if the activity is finishing.
     */
    private void closeAd() {
        // The countdown ends with the splash, however it is closed.
        if (timer != null) {
            timer.cancel();
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        log(" 关闭广告");
        notifyCloseAd();

    }


    /**
     * Runs its cleanup on the UI thread: it destroys the current feed and clears both the feed and
     * the listener references.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Also runs while the activity finishes, so the ad is still destroyed.
        if (ctx == null) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (feedAd != null) {
                    feedAd.destroy();
                    feedAd = null;

                }
                if (mJadListener != null) {
                    mJadListener = null;
                }

            }
        });
    }

    /**
     * Logs the timeout and hands off to the base class's finish().
     */
    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    /**
     * Every message is prefixed with the platform id and TAG and written through
     * DAULogger.LogDByDebug.
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
