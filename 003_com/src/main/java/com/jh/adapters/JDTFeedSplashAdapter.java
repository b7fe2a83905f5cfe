/*
 * Fetches a native ad through the JAD SDK, downloads its first image with Volley, and shows that
 * image as a full-screen splash with a call-to-action button, a countdown and skip badge, a logo
 * and a "广告" label. startRequestAd reads the app id and slot id from the platform config and
 * initialises the SDK through JDTManager when needed. loadAd then requests material, and
 * initNative downloads the image and reports success; startShowAd later builds the views on the UI
 * thread from the stored bitmap. The fields mJadNativeAd, mMaterialData, mImageRequest and image
 * carry state between these steps, and onFinishClearCache cancels the download and destroys the
 * native ad. Every asynchronous callback returns early once isTimeOut is set or the Activity is
 * finishing, so late results are dropped without notifying anyone.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;
import com.jd.ad.sdk.nativead.JADNativeSplashInteractionListener;
import com.jd.ad.sdk.nativead.JADNativeWidget;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JDTFeedSplashAdapter extends DAUSplashAdapter {
    private static final String TAG = "------JDT Feed Splash ";

    public static final int ADPLAT_ID = 727;

    private JADNative mJadNativeAd;
    /**
     * First material item of the last successful load; set in onLoadSuccess and read by initNative
     * and getImageUrl.
     */
    private JADMaterialData mMaterialData;
    private ImageRequest mImageRequest;
    private VolleySingleton singleton;
    /**
     * Decoded bitmap from the image request; startShowAd builds the splash only when this is
     * non-null.
     */
    private Bitmap image;

    /**
     * Skip time in milliseconds handed to the slot builder; startRequestAd replaces the default
     * with adzConfig.skipOutTime * 1000.
     */
    private int skipTime = 5;
    /**
     * Seconds left on the on-screen countdown; reset from showMaxTime each time the splash is
     * built and decremented once per second by the timer.
     */
    private int timeNumber = 5;
    /** The countdown's timer, cancelled by any close. */
    private Timer timer;

    public JDTFeedSplashAdapter(ViewGroup viewGroup, Context context, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig platConfig, DAUSplashCoreListener listener) {
        super(viewGroup, context, adzConfig, platConfig, listener);

    }

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity here and throughout, so the adapter must be given an Activity
        // context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log(" 广告开始");
        // adIdVals is expected as "appid,pid"; String.split drops trailing empty parts, so "abc,"
        // yields one element and the request fails synchronously.
        String adIdVals[] = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return false;
        }

        final String appid = adIdVals[0];
        final String pid = adIdVals[1];
        log("appid : " + appid);
        log(" pid : " + pid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }

        // skipOutTime is in seconds; multiplying by 1000 and truncating gives milliseconds, e.g.
        // 2.25 becomes 2250.
        skipTime = (int) (adzConfig.skipOutTime * 1000);

        singleton = VolleySingleton.getInstance(UserAppHelper.curApp());

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With the SDK already initialised the load starts at once; otherwise it starts
                // only from onInitSucceed, the only callback overridden here.
                if (JDTManager.getInstance().isSdkInit()){   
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
        // rootView must exist because its measured size becomes the requested image size.
        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing() || rootView == null) {
            return;
        }

        // Pixel sizes are converted to dp; before rootView has been laid out getWidth and
        // getHeight return 0, so the slot would be built with a 0 by 0 size.
        float expressViewHeight = CommonUtil.px2dip(UserAppHelper.curApp(), rootView.getHeight());
        float expressViewWidth = CommonUtil.px2dip(UserAppHelper.curApp(), rootView.getWidth());
        log("expressViewWidth: " + expressViewWidth + " expressViewHeight: " + expressViewHeight);

        // The slot carries the slot id, the container size in dp and skipTime in milliseconds.
        JADSlot slot = new JADSlot.Builder()
                .setSlotID(pid)
                .setImageSize(expressViewWidth, expressViewHeight)
                .setAdType(1)
                .setSkipTime(skipTime)
                .build();
        //开启信息流广告的加载
        mJadNativeAd = new JADNative(slot);
        mJadNativeAd.loadAd(new JADNativeLoadListener() {
            @Override
            public void onLoadSuccess() {
                // A result that arrives after the timeout or while the Activity is finishing is
                // ignored, so nothing is reported for it.
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (mJadNativeAd != null){
                    // Only the first material item is used; an empty or null list is reported as a
                    // failure.
                    mMaterialData = getJADMaterialData(mJadNativeAd.getDataList());
                    if (mMaterialData != null) {
                        initNative();
                    } else {
                        log("JADMaterialData is null");
                        notifyRequestAdFail("load fail");
                    }
                } else {
                    log("mJadNativeAd is null");
                    notifyRequestAdFail("load fail");
                }
            }

            @Override
            public void onLoadFailure(int code, String msg) {
                if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                String error = " code:" + code + " msg:" + msg;
                log("请求失败" + error);
                notifyRequestAdFail(error);
            }
        });
    }

    @Override
    public void startShowAd() {
        // Nothing is shown unless the image download has already succeeded and stored its bitmap.
        if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null && rootView != null) {
                    initSplashView(image);
                }
            }
        });
    }

    /**
     * Returns the first element, or null when the list is null or empty; the caller reports the
     * failure.
     */
    private JADMaterialData getJADMaterialData(List<JADMaterialData> materialDataList){
        if (materialDataList == null || materialDataList.isEmpty()){
            log("JADMaterialData error");
            return null;
        }
        return materialDataList.get(0);
    }

    private void initNative() {
        log("MaterialData title: " + mMaterialData.getTitle() + " Description: " + mMaterialData.getDescription() + " imageUrls: " + mMaterialData.getImageUrls());

        String url = getImageUrl();
        // getImageUrl returns an empty string when the material has no image URLs, which ends the
        // load here with the one failure report.
        if (url.isEmpty()){
            notifyRequestAdFail("get ImageUrl is empty");
            log("return data null");
            return;
        }
        // Width and height limits of 0 make Volley decode the image at full size, and RGB_565 uses
        // two bytes per pixel. Success is reported only after the bitmap has arrived, so an ad
        // counts as loaded only once it can be drawn.
        mImageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut || rootView == null) {
                    return;
                }

                image = response;

                if (null != image) {
                    log("请求成功");
                    notifyRequestAdSuccess();
                } else {
                    notifyRequestAdFail("请求图片错误");
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, such as a network failure or an undecodable response, is
                // reported as a failed request, unless it comes late, as onResponse's does not.
                if (ctx == null || ((Activity) ctx).isFinishing() || isTimeOut) {
                    return;
                }
                notifyRequestAdFail("请求图片失败");
            }
        });
        // singleton was set in startRequestAd before loadAd could run, so the queue is always
        // available here.
        singleton.addToRequestQueue(mImageRequest);
    }

    private String getImageUrl(){
        String url;
        // Only the first URL is used; a null or empty list yields an empty string.
        if (mMaterialData.getImageUrls() != null && !mMaterialData.getImageUrls().isEmpty()){
            url = mMaterialData.getImageUrls().get(0);
        }else{
            log("JADMaterialData ImageUrls is empty");
            return "";
        }
        return url;
    }

    /**
     * Adds views to rootView in stacking order (image, button, countdown and skip badge, logo,
     * label) and then registers rootView with the SDK so it can track exposure and clicks.
     */
    private void initSplashView(Bitmap bitmap) {
        ImageView adsImageView = new ImageView(ctx);
        adsImageView.setId(1);
        adsImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adsImageView.setImageBitmap(bitmap);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (rootView != null) {
            // removeAllViews clears anything previously shown; the id set here is the non-zero
            // value later passed to addRule for the logo and label.
            rootView.setId(10010);
            rootView.removeAllViews();
            rootView.addView(adsImageView, params);
        }

        Button jumpButton = new Button(ctx);
        // Semi-transparent black background with an 18 dp corner radius, alpha 75 out of 255 and a
        // 1 dp white border.
        GradientDrawable backgroundDrawable = getCornerBackgroundDrawable("#e0000000", 18, 75, true);
        jumpButton.setId(11007);
        jumpButton.setTextSize(16);
        jumpButton.setMinWidth(CommonUtil.dip2px(ctx, 250));
        jumpButton.setMinHeight(CommonUtil.dip2px(ctx, 60));
        jumpButton.setText("立即查看");
        jumpButton.setTextColor(Color.WHITE);
        jumpButton.setBackground(backgroundDrawable);

        RelativeLayout.LayoutParams layParamsJump = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layParamsJump.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layParamsJump.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // RelativeLayout margins are in pixels, so the button sits 250 px above the bottom edge
        // whatever the screen density.
        layParamsJump.setMargins(0, 0, 0, 250);
        rootView.addView(jumpButton, layParamsJump);

        // The skip badge needs the ic_ad_skip drawable; when it is missing the method returns
        // here, before the countdown, logo, label and SDK registration are added.
        int skipResId = CtUrlHelper.getIdByName("drawable", "ic_ad_skip");
        if (-1 == skipResId) {
            return;
        }

        TextView tv_countDown = new TextView(ctx);
        if (-1 != skipResId) {
            Drawable skipDrawable = ctx.getResources().getDrawable(skipResId);
            RelativeLayout layout = new RelativeLayout(ctx);
            layout.setBackgroundDrawable(skipDrawable);
            layout.setPadding(0, 0, 0, 0);
            // The badge takes the drawable's intrinsic size, and the two texts are inset by
            // fractions of that width; for a 100 px wide badge the countdown starts 15 px from the
            // left and "跳过" ends 14 px from the right.
            int layWidth = skipDrawable.getIntrinsicWidth();
            int layHeight = skipDrawable.getIntrinsicHeight();
            RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(layWidth, layHeight);
            layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layParams.setMargins(0, 40, 40, 0);
            if (rootView != null) {
                rootView.addView(layout, layParams);
            }

            RelativeLayout.LayoutParams layParamsTv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layParamsTv.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layParamsTv.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layParamsTv.setMargins((int) (layWidth * 0.15f), 0, 0, 0);

            // showMaxTime is truncated to whole seconds, e.g. 5.0 gives a countdown that starts at
            // 5.
            timeNumber = new Double(((DAUSplashConfig) adzConfig).showMaxTime).intValue();

            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(14);
            tv_countDown.setTextColor(Color.WHITE);
            layout.addView(tv_countDown, layParamsTv);

            RelativeLayout.LayoutParams layParamsSkip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layParamsSkip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layParamsSkip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layParamsSkip.setMargins(0, 0, (int) (layWidth * 0.14f), 0);

            // The Timer's thread fires first after one second and then every second, and posts
            // each tick to the UI thread. Starting from 5 the label shows 4, 3, 2, 1, 0, and at 0
            // the timer is cancelled and closeAd runs, about five seconds after the splash
            // appears.
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (ctx != null && !((Activity) ctx).isFinishing()) {
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                timeNumber--;

                                if (tv_countDown != null) {
                                    tv_countDown.setText(String.valueOf(timeNumber));
                                }

                                if (timeNumber <= 0) {
                                    timer.cancel();
                                    closeAd();
                                }
                            }
                        });
                    } else {
                        // When the Activity is gone the timer stops without calling closeAd.
                        timer.cancel();
                    }
                }
            };
            timer.schedule(timerTask, 1000, 1000);


            TextView tv_skip = new TextView(ctx);
            tv_skip.setText("跳过");
            tv_skip.setTextSize(14);
            tv_skip.setTextColor(Color.WHITE);
            layout.addView(tv_skip, layParamsSkip);

            // Tapping "跳过" closes the splash at once, without waiting for the countdown.
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" tv_skip onClick");
                    closeAd();
                }
            });
        }


        ImageView adLogoImageView = new ImageView(ctx);
        // The logo is added only when the SDK returns a bitmap; otherwise it is left out.
        Bitmap logoBmp = JADNativeWidget.getLogo(ctx);
        if (logoBmp != null) {
            adLogoImageView.setImageBitmap(logoBmp);
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(UserAppHelper.curApp(), 12));
            // For ALIGN_PARENT rules RelativeLayout treats any non-zero value as true, so passing
            // rootView's id of 10010 has the same effect as -1.
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, rootView.getId());
            logoParams.addRule(RelativeLayout.ALIGN_PARENT_START, rootView.getId());
            logoParams.setMargins(4, 0, 5, 4);

            if (rootView != null) {
                rootView.addView(adLogoImageView, logoParams);
            }
        }

        TextView adTextView = new TextView(ctx);
        adTextView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        adTextView.setTextColor(Color.WHITE);
        adTextView.setTextSize(12);
        adTextView.setText("广告");
        RelativeLayout.LayoutParams adLogoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLogoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, rootView.getId());
        adLogoParams.addRule(RelativeLayout.ALIGN_PARENT_END, rootView.getId());
        adLogoParams.setMargins(4, 0, 5, 4);
        adTextView.setLayoutParams(adLogoParams);
        if (rootView != null) {
            rootView.addView(adTextView, adLogoParams);
        }


        // Only the button is registered as a click target, and the countdown text is passed as the
        // skip view.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(jumpButton);

        List<View> skipViews = new ArrayList<View>();
        skipViews.add(tv_countDown);

        if (mJadNativeAd != null) {
            // Exposure reports the show, a click reports the click and hides rootView, and the
            // SDK's close callback goes through closeAd.
            mJadNativeAd.registerNativeView((Activity) ctx, rootView, clickViews, skipViews, new JADNativeSplashInteractionListener() {
                @Override
                public void onExposure() {
                    log(" 展示广告");
                    notifyShowAd();
                }

                @Override
                public void onClick(View view) {
                    log(" 点击广告");
                    notifyClickAd();

                    if (rootView != null) {
                        rootView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onClose(View view) {
                    closeAd();
                }

                @Override
                public void onCountdown(int i) {

                }
            });
        }
    }

    /**
     * Builds a rounded rectangle for button backgrounds; a null or empty color falls back to the
     * default dark color, and an alpha outside 0..255 (e.g. 300) becomes fully opaque 255.
     */
    private GradientDrawable getCornerBackgroundDrawable(String color, int radius, int alpha, boolean hasStroke) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setCornerRadius(CommonUtil.dip2px(ctx, radius));
        if ("".equals(color) || color == null) {
            bgDrawable.setColor(Color.parseColor("#e0000000"));
        } else {
            bgDrawable.setColor(Color.parseColor(color));
        }

        if (alpha <= 255 && alpha >= 0) {
            bgDrawable.setAlpha(alpha);
        } else {
            bgDrawable.setAlpha(255);
        }

        if (hasStroke) {
            bgDrawable.setStroke(CommonUtil.dip2px(ctx, 1), Color.WHITE);
        }
        return bgDrawable;
    }

    /**
     * Stops the countdown, clears and hides the splash, then reports the close; when the Activity
     * is finishing only the countdown is stopped.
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
                if (mImageRequest != null){
                    mImageRequest.cancel();
                    mImageRequest = null;
                }

                if (mJadNativeAd != null){
                    mJadNativeAd.destroy();
                    mJadNativeAd = null;
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" 请求超时");
        finish();
    }

    private void log(String msg) {
        // Debug log lines are prefixed with the platform id and the adapter tag.
        DAULogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


}
