/*
 * Loads one native express ad through the ad SDK and shows it as a splash screen inside rootView,
 * with a countdown and skip badge and an app branding strip. startRequestAd splits the configured
 * ids and calls loadAd, which creates a TTAdNative and sends the request only once the SDK reports
 * it is initialised. mExpressAdListener renders the first ad returned, and onRenderSuccess stores
 * the rendered view in adView and reports success. A later startShowAd builds the layout through
 * initSplashView, so it shows nothing until a render has succeeded; the inherited isTimeOut flag
 * makes late callbacks and late show calls do nothing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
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

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TTAdExpressWithSplashAdapter extends DAUSplashAdapter {

    /**
     * Starting value only; log() rebuilds this prefix from the configured platform id on every
     * call.
     */
    private static String TAG = "781------TTAd Express with Splash ";
    /**
     * Set only in onRenderSuccess and null until then; startShowAd checks it before building any
     * views.
     */
    private View adView;
    public static final int ADPLAT_ID = 781;

    /**
     * Seconds left on the countdown, lowered by one on each timer tick; from 5 the ad closes
     * itself after about five seconds.
     */
    private int timeNumber = 5;

    public TTAdExpressWithSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adsConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener listener) {
        super(rootView, ctx, adsConfig, adPlatConfig, listener);

    }

    @Override
    public boolean startRequestAd() {

        log("广告开始");
        // adIdVals holds "appId,pid", for example "123,456" gives appId "123" and pid "456"; any
        // further entries are ignored, and fewer than two entries means no request is made.
        String[] str = adPlatConfig.adIdVals.split(",");
        if (str.length < 2){
            return false;
        }
        String appId = str[0];
        String pid = str[1];
        log("appid : " + appId);
        log("pid : " + pid);
        // Returning true means only that loading has started; the outcome arrives later through
        // mExpressAdListener.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        loadAd(appId, pid);

        return true;
    }

    private void loadAd(String appId, String pid) {

        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }

        // The native loader is created first, but the request itself waits for the SDK's init
        // callback below.
        TTAdNative mTTAdNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appId);

        TTAdManagerHolder.getInstance().initSdk(new TTAdManagerHolder.OnInitListener() {
            @Override
            public void onInitSucceed() {

                // Checked again because the init callback may run after the activity has started
                // finishing.
                if (ctx == null || ((Activity) ctx).isFinishing()){
                    return;
                }
                // doublePop comes from the platform config and is logged before it is passed to
                // getAdSlot.
                int doublePop =  adPlatConfig.doublePop;
                log(" 二次弹窗：" + doublePop);
                AdSlot mAdSlot = getAdSlot(pid, doublePop);
                if (mTTAdNative != null) {
                    mTTAdNative.loadNativeExpressAd(mAdSlot, mExpressAdListener);
                }
            }

            @Override
            public void onInitFail() {

            }
        });
    }

    @Override
    public void startShowAd() {

        // Once the request has timed out, a late show call is ignored.
        if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The views are built inside a runOnUiThread task, and only when a rendered ad
                // view exists.
                if (rootView != null && adView != null){

                    initSplashView(adView);
                }
            }
        });
    }

    /**
     * Adds layers straight into rootView, assuming it honours RelativeLayout rules: a white
     * container centred at 87% of screen height, a skip badge at the top right, and a branding
     * strip at the bottom taking 13%. For example, a 1920px screen gives a 1670px ad area and a
     * 249px strip; the strip is added later and covers the lower part of the ad area.
     */
    private void initSplashView(View adView) {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) ctx).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full display height in pixels, used for both the ad area and the strip.
        float screenHeight = dm.heightPixels ;


        RelativeLayout adLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams adLp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(screenHeight * 0.87f));
        adLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        if (rootView != null){
            rootView.addView(adLayout, adLp);
        }

        RelativeLayout.LayoutParams tv_lp_icon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv_lp_icon.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adLayout.addView(adView, tv_lp_icon);

        // The badge drawable is looked up by name; when it is not found (-1) the method returns
        // here, so no countdown, skip button, auto-close or branding strip is added.
        int adSkipRes = CtUrlHelper.getIdByName("drawable","ic_ad_skip");
        if(adSkipRes == -1){
            return;
        }

        if (ctx == null){
            return;
        }

        final TextView tv_countDown = new TextView(ctx);

        if (-1 != adSkipRes) {
            Drawable drawable = ctx.getResources().getDrawable(adSkipRes);

            RelativeLayout adIconLayout = new RelativeLayout(ctx);
            adIconLayout.setBackgroundDrawable(drawable);
            adIconLayout.setPadding(0, 0, 0, 0);

            // The badge takes the drawable's intrinsic size, and the text margins are fractions of
            // its width: a 200px badge puts the countdown 30px from the left and the skip text
            // 28px from the right.
            RelativeLayout.LayoutParams adIconLp = new RelativeLayout.LayoutParams(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            adIconLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            adIconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // These margins are raw pixels, not dp.
            adIconLp.setMargins(0, 40, 40, 0);
            if (rootView != null){
                rootView.addView(adIconLayout, adIconLp);
            }

            final RelativeLayout.LayoutParams tv_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            tv_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tv_lp.setMargins((int)(drawable.getIntrinsicWidth() * 0.15f),0,0,0);
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(14);
            tv_countDown.setTextColor(Color.WHITE);
            adIconLayout.addView(tv_countDown, tv_lp);

            final RelativeLayout.LayoutParams tv_skip_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv_skip_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            tv_skip_lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tv_skip_lp.setMargins(0,0,(int)(drawable.getIntrinsicWidth() * 0.14f),0);

            // The timer first fires after one second and then every second on a background thread,
            // and it posts each decrement to the UI thread; starting from 5, the fifth tick
            // reaches 0 and closes the ad.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // If the activity is finishing, the timer cancels itself instead of posting
                    // more work.
                    if (ctx != null && !((Activity) ctx).isFinishing()){

                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timeNumber--;

                                if (tv_countDown != null){
                                    tv_countDown.setText(String.valueOf(timeNumber));
                                }

                                // Using <= rather than == means a counter that is already at or
                                // below zero still closes the ad on the next tick.
                                if (timeNumber <= 0) {
                                    timer.cancel();

                                    closeAd();
                                }
                            }
                        });
                    }else {
                        timer.cancel();
                    }
                }
            }, 1000, 1000);

            if (ctx == null){
                return;
            }

            TextView tv_skip = new TextView(ctx);
            tv_skip.getPaint().setFakeBoldText(true);
            tv_skip.setText("跳过");
            tv_skip.setTextSize(14);
            tv_skip.setTextColor(Color.WHITE);
            adIconLayout.addView(tv_skip, tv_skip_lp);

            // The timer is cancelled before closing so that no later tick calls closeAd a second
            // time.
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" tv_skip onClick");
                    timer.cancel();
                    closeAd();
                }
            });
        }

        if (ctx == null){
            return;
        }

        RelativeLayout tv_hint_layout = new RelativeLayout(ctx);
        tv_hint_layout.setBackgroundColor(Color.WHITE);
        // Strip height is 13% of screen height, the part not given to the centred ad area.
        RelativeLayout.LayoutParams tv_hint_layout_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(screenHeight * 0.13));
        tv_hint_layout_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        if (rootView != null){
            rootView.addView(tv_hint_layout, tv_hint_layout_lp);
        }

        if (ctx == null){
            return;
        }

        RelativeLayout mIcon_layout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams mIcon_layout_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mIcon_layout_lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tv_hint_layout.addView(mIcon_layout, mIcon_layout_lp);

        if (ctx == null){
            return;
        }

        Drawable mDrawableIcon = getAppIcon(ctx);


        ImageView mImage = new ImageView(ctx);
        // The fixed ids 666 and 888 let the RIGHT_OF, ALIGN_LEFT and BELOW rules inside
        // mIcon_layout refer to the icon and the name.
        mImage.setId(666);
        if (mDrawableIcon != null) {
            mImage.setImageDrawable(mDrawableIcon);
            RelativeLayout.LayoutParams mImageParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(ctx, 52), CommonUtil.dip2px(ctx, 52));
            mIcon_layout.addView(mImage, mImageParams);
        }

        if (ctx == null){
            return;
        }

        TextView mName = new TextView(ctx);
        mName.setText(getAppName(ctx));
        mName.setTextSize(24);
        mName.setTextColor(Color.BLACK);
        mName.setId(888);

        RelativeLayout.LayoutParams mNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The name sits 30px to the right of the icon only when an icon was loaded; otherwise it
        // starts at the group's left edge.
        if (mDrawableIcon != null) {
            mNameParams.addRule(RelativeLayout.RIGHT_OF, mImage.getId());
            mNameParams.setMargins(30,0,0,0);
        } else {
            mNameParams.setMargins(0,0,0,0);
        }
        mIcon_layout.addView(mName, mNameParams);


        TextView mDesc = new TextView(ctx);
        mDesc.setTextSize(16);
        mDesc.setText(getAppDesc());

        RelativeLayout.LayoutParams mDescParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligning with the name's left edge keeps the description under the name whether or not
        // the icon is present.
        mDescParams.addRule(RelativeLayout.ALIGN_LEFT, mName.getId());
        mDescParams.addRule(RelativeLayout.BELOW, mName.getId());
        mIcon_layout.addView(mDesc, mDescParams);

    }

    /**
     * Loads the icon of the package that UserAppHelper reports; any exception is printed and null
     * is returned, and the caller then leaves out the icon.
     */
    public static Drawable getAppIcon(Context context) {
        Drawable icon = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    UserAppHelper.getAppPkgName(context), 0);
            icon = applicationInfo.loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Reads the display label of the same package that getAppIcon uses.
     */
    private String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    UserAppHelper.getAppPkgName(context), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return (String) packageManager.getApplicationLabel(applicationInfo);
    }

    /**
     * Picks one of two fixed description strings, depending on whether UserAppHelper reports a
     * game app.
     */
    private String getAppDesc() {
        String desc = "";
        if (UserAppHelper.getInstance().isGameApp()) {
            desc = "游戏创造快乐";
        } else {
            desc = "完美应用，您的生活助手";
        }
        return desc;
    }

    /**
     * Removes every child of rootView (ad container, badge and strip) and hides it before telling
     * the listener; nothing happens if the activity is finishing.
     */
    private void closeAd(){

        if (ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }

        if (rootView != null){
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        log(" 关闭广告");
        notifyCloseAd();

    }

    /**
     * Reports load and render results back to the base adapter; error results that arrive after a
     * timeout or after the activity has started finishing are dropped.
     */
    TTAdNative.NativeExpressAdListener mExpressAdListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String errorMsg) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }

            String msg = "paramInt : " + code + " paramString : " + errorMsg;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty ad list is reported as a failed request.
            if (ads == null || ads.size() < 1) {
                notifyRequestAdFail("请求失败");
                return;
            }

            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()){
                return;
            }

            log(" onNativeExpressAdLoad ");
            // Only the first ad is used, which matches the single ad the slot asks for.
            TTNativeExpressAd mTTAd = ads.get(0);
            mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {

                    log(" onAdClicked ");
                    notifyClickAd();
                }

                @Override
                public void onAdShow(View view, int type) {

                    log(" onAdShow ");
                    notifyShowAd();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    log(" onRenderFail ");
                    notifyRequestAdFail(" renderError");
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {

                    // A successful render does not show anything yet: it stores the view and
                    // reports success, and showing waits for startShowAd.
                    if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut  || rootView == null){
                        return;
                     }

                    adView = view;
                    if (adView == null){
                        notifyRequestAdFail("view null");
                    }else {
                        notifyRequestAdSuccess();
                    }
                }

                // The SDK's own dismiss event notifies close directly, without clearing rootView
                // as closeAd does.
                @Override
                public void onAdDismiss() {
                    log(" onAdDismiss ");
                    notifyCloseAd();
                }
            });
            // render() is what eventually delivers the view to onRenderSuccess or calls
            // onRenderFail.
            mTTAd.render();
        }

    };

    /**
     * The accepted width is the shorter screen side minus 20px, converted to dp; a 1080x1920
     * screen at density 3 gives 1060px, roughly 353dp.
     */
    private AdSlot getAdSlot(String pid, int count) {
        int widthDp;
        if (BaseActivityHelper.getScreenWidth(ctx) < BaseActivityHelper.getScreenHeight(ctx)){
            widthDp = CommonUtil.px2dip(ctx, BaseActivityHelper.getScreenWidth(ctx) - 20);
        } else {
            widthDp = CommonUtil.px2dip(ctx, BaseActivityHelper.getScreenHeight(ctx) - 20);
        }

        return new AdSlot.Builder()
                .setCodeId(pid)        //广告位id
                .setSupportDeepLink(true)  // optional support deep link
                .setAdCount(1) // request ad count
                .setExpressViewAcceptedSize(widthDp,0) // size in dp
                .setImageAcceptedSize(600, 600) // size in pixels
                .build();
    }

    @Override
    public void onPause() {


    }

    @Override
    public void onResume() {

    }

    /**
     * Only logs; no ad resources are released here.
     */
    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    /**
     * A timeout is handled by the base class's finish().
     */
    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * TAG is static, so rebuilding it here from this adapter's platId changes the prefix for every
     * instance, and it holds whichever platform id logged last.
     */
    private void log(String msg) {

        TAG = adPlatConfig.platId + "------TTAd Express with Splash ";

        DAULogger.LogDByDebug(TAG + msg);
    }
}
