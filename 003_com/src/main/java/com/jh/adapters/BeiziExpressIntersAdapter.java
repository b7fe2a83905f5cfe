/*
 * Wraps a native ad from the NativeAd library as a full-screen interstitial for the DAU ad
 * framework. startRequestAd builds a centred white container inside an overlay layout, creates the
 * NativeAd and asks it to load; the listener callbacks record the loaded view and report each ad
 * event to the framework through the notify methods. startShowAd then adds the overlay to the
 * activity and puts the ad view, a label and a close button that appears after a delay into the
 * container. Closing the ad, from the library or from the button, detaches the overlay and destroys
 * the NativeAd through onFinishClearCache.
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

import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

public class BeiziExpressIntersAdapter extends DAUInterstitialAdapter {
    private static String TAG = "159------Beizi Express Inters ";
    /**
     * Set true only by onAdLoaded and reset at each new request and on failure; both startShowAd
     * and isLoaded depend on it.
     */
    private boolean isloaded = false;
    /**
     * The view delivered by onAdLoaded; startShowAd adds it to the container.
     */
    private View adView;
    private RelativeLayout container = null;
    /**
     * Full-screen overlay that holds the container. A close sets it to null, so later startShowAd
     * calls return early until the next request builds a new one.
     */
    private RelativeLayout rootLayout=null;
    public static final int ADPLAT_ID = 159;
    private NativeAd mNativeAd;
    private Button close;

    /**
     * Time of the last successful load in milliseconds, which isLoaded uses to judge freshness.
     */
    private long loadTime = 0;

    public BeiziExpressIntersAdapter(Context ctx,
                                     DAUInterstitialConfig adzConfig,
                                     DAUAdPlatDistribConfig adPlatConfig,
                                     DAUInterstitialCoreListener adapterListener
    ) {
        super(ctx, adzConfig, adPlatConfig, adapterListener);

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        isloaded = false;

        // adIdVals must look like "appid,posid". A value with no comma, such as "123", splits into
        // one element and the request is refused.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String posid = ids[1];

        log("appid : " + appid );
        log("pid : " + posid );

        // ctx is cast to Activity here and throughout, so the adapter assumes it was built with an
        // Activity.
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(posid)||ctx==null|| ((Activity)ctx).isFinishing()) {
            return false;
        }
        // The app id is registered with the library before any ad object for the position is
        // created.
        BeiziAdApp.init(ctx,appid);



        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Views must be created on the UI thread, so layout building and the load request
                // both run here.
                rootLayout=new RelativeLayout(ctx);

                RelativeLayout.LayoutParams rootLayoutP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // In landscape the container width is capped at the screen height. For example, on
                // a 2400x1080 px screen it is 1080 px wide.
                if(CommonUtil.getScreenWidth(ctx)>CommonUtil.getScreenHeight(ctx)){
                    rootLayoutP = new RelativeLayout.LayoutParams(CommonUtil.getScreenHeight(ctx),
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                rootLayoutP.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                container=new RelativeLayout(ctx);
                container.setBackgroundColor(Color.WHITE);
                rootLayout.addView(container,rootLayoutP);


                // The listener ties library events to the framework: a load stores the view and
                // timestamp, and either close overload clears the NativeAd before reporting the
                // close. An earlier ad object, failed or never closed, is destroyed first.
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                }
                mNativeAd = new NativeAd(ctx, posid, new NativeAdListener() {

                    @Override
                    public void onAdFailed(int errorCode) {
                        log(" Native ad onAdFailed " + errorCode);
                        // The library's integer error code is passed on as a string.
                        notifyRequestAdFail(errorCode + "");
                        isloaded = false;
                    }

                    @Override
                    public void onAdLoaded(View view) {
                        log(" Native ad onAdLoaded");
                        adView = view;
                        isloaded = true;
                        loadTime = System.currentTimeMillis();
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onAdShown() {
                        log(" Native ad onAdShown");
                        notifyShowAd();
                    }

                    @Override
                    public void onAdClosed() {
                        log(" Native ad onAdClosed");
                        onFinishClearCache();
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdClosed(View view) {
                        log(" Native ad onAdClosed");
                        onFinishClearCache();
                        notifyCloseAd();
                    }

                    @Override
                    public void onAdClick() {
                        log(" Native ad onAdClick");
                        notifyClickAd();
                    }
                }, 5000, 1);
                // Request width in dp: the shorter screen side
                if(CommonUtil.getScreenWidth(ctx)<CommonUtil.getScreenHeight(ctx)){
                    mNativeAd.loadAd(CommonUtil.px2dip(ctx,CommonUtil.getScreenWidth(ctx)), 0.0F);
                }else{
                    mNativeAd.loadAd(CommonUtil.px2dip(ctx,CommonUtil.getScreenHeight(ctx)), 0.0F);
                }

            }
        });

        // Returns true once the load has been scheduled; success or failure arrives later through
        // the listener.
        return true;
    }

    @Override
    public void startShowAd() {
        if(ctx==null){
            return;
        }
        final Activity activity = (Activity) ctx;

        log("activity : " + activity);
        if(activity!=null&&!activity.isFinishing()) {
            // Without an overlay there is nothing to show, for example before any request or after
            // the close button removed it.
            if(rootLayout==null){
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isloaded) {
                        if (rootLayout != null) {
                            // Android refuses to add a view that already has a parent, so the
                            // overlay is detached from any earlier placement first.
                            ViewGroup parent = ((ViewGroup) rootLayout.getParent());
                            if (parent != null) {
                                parent.removeView(rootLayout);
                            }
                        }
                        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        activity.addContentView(rootLayout, rootLayoutParams);
                        // Removes the views added by an earlier show so that the ad, label and
                        // button are not duplicated.
                        if (container.getChildCount() > 0) {
                            container.removeAllViews();
                        }

                        // A translucent black backdrop. The touch listener consumes every touch,
                        // so the activity underneath gets no input while the overlay is up.
                        rootLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
                        rootLayout.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                        container.addView(adView);


                        // A 22 dp square in the top corner; isShowLeftCloseBtn picks the left or
                        // right corner.
                        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                                CommonUtil.dip2px(ctx, 22), CommonUtil.dip2px(ctx, 22));

                        TextView tv = new TextView(ctx);
                        tv.setBackgroundColor(Color.argb(180, 30, 30, 30));
                        tv.setTextColor(Color.WHITE);
                        tv.setTextSize(9);
                        tv.setText("广告");


                        RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        container.addView(tv, tvLayoutParams);


                        if (isShowLeftCloseBtn) {
                            closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                                    RelativeLayout.TRUE);
                        } else {
                            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                                    RelativeLayout.TRUE);
                        }
                        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                                RelativeLayout.TRUE);


                        // If the close drawable cannot be found the method stops here, with the ad
                        // and label already on screen and no close button.
                        int close_id = CtUrlHelper.getIdByName("drawable","ic_ad_close");
                        if(close_id==-1){
                            return;
                        }
                        Drawable closeDrawable = ctx.getResources()
                                .getDrawable(close_id);
                        close = new Button(ctx);
                        close.setBackgroundDrawable(closeDrawable);
                        // The button starts hidden and only becomes visible after the delayed post
                        // below.
                        close.setVisibility(View.GONE);

                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Detaches the overlay and drops the reference, then destroys the
                                // NativeAd and reports the close, the same as the library-driven
                                // close path.
                                if (rootLayout != null) {
                                    ViewGroup parent = ((ViewGroup) rootLayout.getParent());
                                    if (parent != null) {
                                        parent.removeView(rootLayout);
                                        rootLayout = null;
                                    }
                                }

                                log("自定义onADClosed");
                                onFinishClearCache();
                                notifyCloseAd();
                            }
                        });

                        // In sham mode the button is still shown, but it has no listener and
                        // cannot be clicked.
                        if (isShowShamBtn) {
                            log(" 设置 sham 关闭按钮");
                            close.setOnClickListener(null);
                            close.setClickable(false);
                        }

                        container.addView(close, closeParams);


                        // delay_show_closeButton is given in seconds. A value of 3 posts the
                        // reveal after 3000 ms.
                        if (close != null) {
                            close.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (close != null) {
                                        log("delay click show");
                                        close.setVisibility(View.VISIBLE);
                                    }
                                }
                            }, delay_show_closeButton * 1000L);
                        }
                    }
                }
            });

        }

    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the activity resume on to the library while an ad object exists.
        if (mNativeAd != null) {
            mNativeAd.resume();
        }
    }

    @Override
    public boolean isLoaded() {
        // An ad counts as loaded only while it is less than 1,800,000 ms (30 minutes) old. One
        // loaded 10 minutes ago gives 600000, which is within the limit; if loadTime is still 0,
        // isloaded is false anyway.
        long dTime = System.currentTimeMillis() - loadTime;
        boolean isFresh = dTime < 1800000;
        log("isLoaded:" + isloaded + " diff:" + dTime + " qualified:" + isFresh);
        return isloaded && isFresh;
    }

    @Override
    public void onFinishClearCache() {
        // Also runs while the activity finishes, so mNativeAd is still destroyed.
        if (ctx == null) {
            return;
        }
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Destruction runs on the UI thread. Setting the field to null afterwards makes
                // repeated calls and a later onResume skip the dead object. A shown overlay, which
                // takes every touch, is detached with it.
                if (rootLayout != null && rootLayout.getParent() != null) {
                    ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
                    rootLayout = null;
                }
                if (mNativeAd != null) {
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
            }
        });
    }

    private void log(String msg) {
        // TAG is rebuilt from platId on every call, so its initial static value is replaced by the
        // first log.
        TAG = adPlatConfig.platId + "------Beizi Express Inters ";
        DAULogger.LogDByDebug(TAG + msg );
    }
}
