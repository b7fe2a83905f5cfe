/*
 * Shows a Beizi native ad as a splash screen and builds the splash chrome around it.
 * startRequestAd splits the configured ids, initialises the SDK and creates and loads the NativeAd
 * on the UI thread. The result arrives later through the listener. On load, initSplashView places
 * the ad view in rootView, then adds a skip badge with a one-second countdown and a bottom bar
 * showing the app icon, name and description. The countdown reaching zero and the skip tap both go
 * through closeAd. The SDK's own close callbacks cancel the same shared timer and report the close
 * directly.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BeiziExpressSplashAdapter extends DAUSplashAdapter {

    /**
     * Platform id used for the initial TAG; log() later rebuilds TAG from adPlatConfig.platId
     * instead.
     */
    public final static int ADPLAT_ID = 159;
    private static String TAG = ADPLAT_ID + "------Beizi Express Splash ";
    private NativeAd mNativeAd;
    /**
     * Holds the last countdown task scheduled on timer; nothing in this class reads it back.
     */
    private TimerTask skipTimerTask;
    /** The countdown's timer, cancelled by any close. */
    private Timer timer;
    /**
     * Seconds left on the countdown, starting at 5. It is only ever decremented, on the UI thread,
     * and is never reset.
     */
    private int timeNumber = 5;

    public BeiziExpressSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig splashConfig,
                                     DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(viewGroup, context, splashConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals must hold "appid,pid". For example, "123,456" gives appid "123" and pid "456".
        // Anything after the second comma is ignored, and fewer than two parts rejects the
        // request.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 2) {
            return false;
        }
        final String appid = adIds[0];
        final String pid = adIds[1];
        log("appid : " + appid);
        log("pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and throughout, so the adapter only works with an Activity
        // context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        setJoinCsComparePrice(false);
        BeiziAdApp.init(ctx, appid);
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNativeAd = new NativeAd(ctx, pid, new NativeAdListener() {
                    @Override
                    public void onAdFailed(int errorCode) {
                        log(" Native ad onAdFailed " + errorCode);
                        notifyRequestAdFail(errorCode + "");
                    }

                    @Override
                    public void onAdLoaded(View view) {
                        log(" Native ad onAdLoaded");
                        // Success is reported before the view is built, so initSplashView may
                        // still report a failure afterwards when rootView is null.
                        notifyRequestAdSuccess();
                        setJoinCsComparePrice(false);
                        initSplashView(view);
                    }

                    @Override
                    public void onAdShown() {
                        log(" Native ad onAdShown");
                        notifyShowAd();
                    }

                    @Override
                    public void onAdClosed() {
                        log(" Native ad onAdClosed");
                        // timer is null when no countdown was ever started, for example when the
                        // skip drawable is missing.
                        if (timer != null) {
                            timer.cancel();
                        }
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdClosed(View view) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdClick() {
                        log(" Native ad onAdClick");
                        notifyClickAd();
                    }
                }, 5000L, 1);

                // The load width is the shorter screen side in dp. A 1080x2340 px portrait screen
                // passes 1080 px converted to dp; a landscape screen passes its height.
                if (CommonUtil.getScreenWidth(ctx) < CommonUtil.getScreenHeight(ctx)) {
                    //竖屏拉取广告
                    mNativeAd.loadAd(CommonUtil.px2dip(ctx, CommonUtil.getScreenWidth(ctx)), 0);
                } else {
                    mNativeAd.loadAd(CommonUtil.px2dip(ctx, CommonUtil.getScreenHeight(ctx)), 0);
                }
            }
        });
        return true;
    }

    /**
     * Lays the loaded ad out inside rootView. It adds a white centred container for the ad, then a
     * top-right skip badge with a countdown, then a bottom branding bar. Each step bails out early
     * if ctx goes null.
     */
    private void initSplashView(final View splashView) {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // This can report a request failure after onAdLoaded has already reported success.
        if (rootView == null || splashView == null) {
            notifyRequestAdFail("rootView null");
            return;
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        final float screenHeight = outMetrics.heightPixels;
        log(" onRenderSuccess 渲染成功");
        final RelativeLayout relativeLayout = new RelativeLayout(ctx);
        // The container is 87% of the screen height, leaving 13% for the bottom bar in portrait.
        // For example, a 2000 px screen gives a 1740 px container and a 260 px bar.
        RelativeLayout.LayoutParams imageRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (screenHeight * 0.87f));
        imageRl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        if (rootView != null) {
            rootView.addView(relativeLayout, imageRl);
        }

        RelativeLayout.LayoutParams adViewRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        adViewRl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(splashView, adViewRl);


        //跳过按钮图对应资源ID
        int launchSkipImgId = CtUrlHelper.getIdByName("drawable", "ic_ad_skip");
        // Without the skip drawable, the method stops here. There is then no skip badge, no
        // countdown and no bottom bar, and only the SDK's close callbacks end the splash.
        if (launchSkipImgId == -1) {
            return;
        }

        if (ctx == null) {
            return;
        }

        final TextView tv_countDown = new TextView(ctx);
        // The early return above already means this check always passes.
        if (-1 != launchSkipImgId) {
            //获得跳过图片
            Drawable drawable = ctx.getResources().getDrawable(launchSkipImgId);
            final RelativeLayout rl = new RelativeLayout(ctx);
            rl.setBackgroundDrawable(drawable);
            rl.setPadding(0, 0, 0, 0);
            int image_width = drawable.getIntrinsicWidth();
            int image_height = drawable.getIntrinsicHeight();
            //添加到布局中
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(image_width, image_height);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            imgParams.setMargins(0, 40, 40, 0);
            if (rootView != null) {
                rootView.addView(rl, imgParams);
            }

            //添加时间文本和跳过文本的小布局，大小为图片大小
            RelativeLayout.LayoutParams time_textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            time_textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            time_textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The countdown text is inset 15% of the badge width from the left. The skip text
            // below is inset 14% from the right.
            time_textParams.setMargins((int) (image_width * 0.15f), 0, 0, 0);
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(14);
            tv_countDown.setTextColor(Color.WHITE);
            rl.addView(tv_countDown, time_textParams);
            final RelativeLayout.LayoutParams skip_textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            skip_textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            skip_textParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            skip_textParams.setMargins(0, 0, (int) (image_width * 0.14f), 0);
            //倒数计时器、TextView
            timer = new Timer();
            timer.schedule(skipTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // A tick that fires while the activity is finishing stops the timer, and
                    // timeNumber is left unchanged.
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The decrement, the text update and the close all run on the UI
                                // thread; the timer thread only posts the work.
                                timeNumber--;
                                if (tv_countDown != null) {
                                    tv_countDown.setText(String.valueOf(timeNumber));
                                }
                                // Using <= 0 means a tick already posted after cancel still closes
                                // cleanly instead of counting below zero unnoticed.
                                if (timeNumber <= 0) {
                                    timer.cancel();
                                    closeAd();
                                }
                            }
                        });
                    } else {
                        timer.cancel();
                    }
                }
            }, 1000, 1000);
            if (ctx == null) {
                return;
            }
            TextView tv_skip = new TextView(ctx);
            tv_skip.getPaint().setFakeBoldText(true);//加粗
            tv_skip.setText("跳过");
            tv_skip.setTextSize(14);
            tv_skip.setTextColor(Color.WHITE);
            rl.addView(tv_skip, skip_textParams);
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    log(" tv_skip onClick");
                    // A skip tap takes the same path as the countdown ending. closeAd cancels the
                    // timer, so no later tick closes the ad a second time.
                    closeAd();
                }
            });

        }

        if (ctx == null) {
            return;
        }
        RelativeLayout relBottomView = new RelativeLayout(ctx);
        relBottomView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams iconRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (screenHeight * 0.13));
        // Only SCREEN_ORIENTATION_LANDSCAPE is checked, and in that case the bar takes 20% of the
        // screen height. Any other requested orientation keeps the 13% bar.
        if (((Activity) ctx).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //横屏时底部栏高度占比更大
            iconRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (screenHeight * 0.2));
        }
        iconRl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        if (rootView != null) {
            rootView.addView(relBottomView, iconRl);
        }
        if (ctx == null) {
            return;
        }
        RelativeLayout contentRl = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams contentRlm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentRlm.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relBottomView.addView(contentRl, contentRlm);

        if (ctx == null) {
            return;
        }
        Drawable drawable = getAppIcon(ctx);
        ImageView iconIv = new ImageView(ctx);
        // Fixed ids let the name and description rules (RIGHT_OF, BELOW, ALIGN_LEFT) refer to
        // these views inside contentRl.
        iconIv.setId(666);
        if (drawable != null) {
            iconIv.setImageDrawable(drawable);
            RelativeLayout.LayoutParams iconRlm = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 52), CommonUtil.dip2px(ctx, 52));
            contentRl.addView(iconIv, iconRlm);
        }

        if (ctx == null) {
            return;
        }
        TextView nameTv = new TextView(ctx);
        nameTv.setText(getAppName(ctx));
        nameTv.setTextSize(24);
        nameTv.setTextColor(Color.BLACK);
        nameTv.setId(888);
        RelativeLayout.LayoutParams nameRlm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With an icon, the name sits 30 px to its right; without one, it starts at the left edge
        // of contentRl.
        if (drawable != null) {
            nameRlm.addRule(RelativeLayout.RIGHT_OF, iconIv.getId());
            nameRlm.setMargins(30, 0, 0, 0);
        } else {
            nameRlm.setMargins(0, 0, 0, 0);
        }

        contentRl.addView(nameTv, nameRlm);

        TextView descTv = new TextView(ctx);
        descTv.setTextSize(16);
        descTv.setText(getAppDesc());
        RelativeLayout.LayoutParams descRlm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The description is left-aligned with the name and placed directly beneath it.
        descRlm.addRule(RelativeLayout.ALIGN_LEFT, nameTv.getId());
        descRlm.addRule(RelativeLayout.BELOW, nameTv.getId());

        contentRl.addView(descTv, descRlm);

    }

    /**
     * Loads the launcher icon of the package named by UserAppHelper. Any exception is printed and
     * gives null, in which case the caller leaves the icon out.
     */
    public static Drawable getAppIcon(Context ctx) {
        try {
            PackageManager packageManager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(UserAppHelper.getAppPkgName(ctx), 0);
            return applicationInfo.loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the application label of the package named by UserAppHelper, cast to String.
     */
    private String getAppName(Context ctx) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = ctx.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(UserAppHelper.getAppPkgName(ctx), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    private String getAppDesc(){
        // The bottom bar's tagline depends only on whether UserAppHelper reports a game app.
        return UserAppHelper.getInstance().isGameApp() ? "游戏创造快乐" : "完美应用，您的生活助手";
    }

    /**
     * Stops the countdown, then does nothing more if the activity is finishing. Otherwise it clears
     * and hides rootView before reporting the close.
     */
    private void closeAd() {
        // The countdown ends with the splash, however it is closed.
        if (timer != null) {
            timer.cancel();
        }
        // When the activity is finishing, rootView is left as is and no close is reported.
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

    @Override
    public void onResume() {
        super.onResume();
        // Passes resume on to the SDK ad once it has been created; before the first request this
        // does nothing.
        if (mNativeAd != null) {
            mNativeAd.resume();
        }
    }

    private void log(String msg) {
        // TAG is recomputed on every call, so log lines carry the configured platId rather than
        // ADPLAT_ID.
        TAG = adPlatConfig.platId + "------Beizi Express Splash ";
        DAULogger.LogDByDebug(TAG + msg);
    }

    @Override
    public void onFinishClearCache() {

    }

    @Override
    public void requestTimeOut() {

    }

}
