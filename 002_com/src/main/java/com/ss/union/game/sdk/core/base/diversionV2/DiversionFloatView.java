/*
 * Runs a floating icon inside the window. Tapping it opens a web view through reflection, and
 * after a drag it snaps to the left or right screen edge. The base float view supplies the window
 * params, the root view and the touch callbacks. setContent inflates the layout and records the
 * short and long screen sides. The default-position routine clamps the configured offset, restores
 * any saved position and then enters one of three states. Drags are clamped to per-orientation
 * paddings and cancel any pending edge snap, and each state change writes x, y and the state to a
 * static holder.
 */
package com.ss.union.game.sdk.core.base.diversionV2;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.ui.floatview.BaseFloatView;
import com.ss.union.game.sdk.common.ui.floatview.IFloatViewState;
import com.ss.union.game.sdk.common.util.AntiShakeClickListener;
import com.ss.union.game.sdk.common.util.NotchUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.UIUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.CrossDiversionConfigManager;
import com.ss.union.game.sdk.core.base.coupon.event.CrossDiversionToolsEventReporter;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.ui.LGScreenOrientationFrameLayout;
import com.ss.union.game.sdk.core.glide.Glide;

/**
 * 借量悬浮窗
 */
public class DiversionFloatView extends BaseFloatView implements LGScreenOrientationFrameLayout.ScreenOrientationListener {

    /**
     * The three placements are stuck to the right edge, stuck to the left edge, or free at the
     * configured spot.
     */
    enum FloatViewState {
        SUCTION_EDGE_RIGHT,
        SUCTION_EDGE_LEFT,
        NORMAL
    }

    private FloatViewState floatViewState = FloatViewState.NORMAL;
    /**
     * The config holder is fetched once when the class loads and is shared by every instance.
     */
    private final static LGCrossDiversionV2ResultInfo info = CrossDiversionConfigManager.getInstance().getInfo();
    private boolean isLandscape;//当前横竖屏
    private LGScreenOrientationFrameLayout screenOrientationRootLayout;
    private final static float iconAlpha = 0.8f;
    private ImageView dvBigFloatImage;
    private PaddingEntity landscapePadding = new PaddingEntity();
    private PaddingEntity portraitPadding = new PaddingEntity();
    /**
     * This is static, so the last saved position and state outlive this view and are picked up by
     * the next instance through restoreViewState.
     */
    private static DVViewState sViewState = new DVViewState();
    private static final int DO_ANIMATOR_CODE = 100;
    int screenRealWidth;
    int screenRealHeight;
    private static final String CrossDiversionToolsImplName = "com.ss.union.game.sdk.core.diversion.impl.CrossDiversionToolsImpl";

    static class PaddingEntity {
        int left;
        int top;
        int right;
        int bottom;
    }

    private static class DVViewState implements IFloatViewState {

        public void setViewState(FloatViewState viewState) {
            this.viewState = viewState;
        }

        public FloatViewState getViewState() {
            return viewState;
        }

        /**
         * -1 marks that nothing has been saved; restoreViewState only applies values above zero.
         */
        int x = -1;
        int y = -1;
        FloatViewState viewState = FloatViewState.NORMAL;

        @Override
        public void saveX(int x) {
            this.x = x;

        }

        @Override
        public void saveY(int y) {
            this.y = y;

        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getY() {
            return y;
        }
    }


    @Override
    protected void setContent() {
        int orientationWidth = getScreenWidth(mAct);
        int orientationHeight = getScreenHeight(mAct);
        // These are the smaller and larger of the two sides, so the pair is the same whatever the
        // orientation at inflate time. onConfigurationChanged swaps them into mScreenWidth and
        // mScreenHeight.
        screenRealWidth = Math.min(orientationWidth, orientationHeight);
        screenRealHeight = Math.max(orientationWidth, orientationHeight);
        View view = LayoutInflater.from(mAct).inflate(ResourceUtils.getLayoutIdByName("lg_dv_float_view"), mRoot, false);
        mRoot.addView(view);
        initView();
    }

    @Override
    protected void initWindowLayoutParams() {
        super.initWindowLayoutParams();
        // Dropping the full-screen flag and laying out in the whole screen places wlp.x and wlp.y
        // against the screen rather than inside window decorations.
        wlp.flags = (wlp.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN);// 清除沉浸式
        wlp.flags = wlp.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // Landscape keeps a 44 dp left margin only on notched screens. These paddings bound
        // dragging in onMove and feed getMinLeft.
        landscapePadding.left = NotchUtils.hasNotchScreen(mAct) ? UIUtils.dip2Px(44) : 0;
        landscapePadding.top = UIUtils.dip2Px(31);
        landscapePadding.right = 0;
        landscapePadding.bottom = UIUtils.dip2Px(32);
        portraitPadding.left = 0;
        portraitPadding.top = UIUtils.dip2Px(44);
        portraitPadding.right = 0;
        portraitPadding.bottom = UIUtils.dip2Px(34);
        // This is posted so the root is attached before it is measured and placed.
        mRoot.post(new Runnable() {
            @Override
            public void run() {
                setFloatViewDefaultPosition();
            }
        });

    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Only a free icon is placed again on resume; an icon stuck to an edge keeps its position.
        if (floatViewState == FloatViewState.NORMAL) {
            mRoot.post(new Runnable() {
                @Override
                public void run() {
                    setFloatViewDefaultPosition();
                }
            });
        }
    }


    private void saveViewState() {
        if (null != sViewState) {
            sViewState.saveX(wlp.x);
            sViewState.saveY(wlp.y);
            sViewState.setViewState(floatViewState);
        }
    }

    private void restoreViewState() {
        // A saved x or y of zero or less is ignored, so the configured default placement stays.
        if (null != sViewState && sViewState.getX() > 0 && sViewState.getY() > 0) {
            this.wlp.x = sViewState.getX();
            this.wlp.y = sViewState.getY();
            floatViewState = sViewState.getViewState();
        }
    }


    //记录默认横竖坐标继续划
    private void setFloatViewDefaultPosition() {
        // Measuring with unspecified sizes supplies the width and height used for maxX and maxY
        // below.
        mRoot.measure(0, 0);//为了获取子view
        int spaceLeft = ConfigManager.AppConfig.diversionIconX();
        int spaceTop = ConfigManager.AppConfig.diversionIconY();
        int maxX = mScreenWidth - mRoot.getMeasuredWidth();
        int maxY = mScreenHeight - mRoot.getMeasuredHeight();
        wlp.x = spaceLeft;
        wlp.y = spaceTop;

        if (spaceTop < 0) {
            wlp.y = 0;
        }

        // Example: with mScreenHeight 2340, a root 200 high and a configured y of 3000, maxY is
        // 2140 and y becomes 2140.
        if (spaceTop > maxY) {
            wlp.y = maxY;
        }

        // The configured x only picks a side. On a screen 1080 wide, x 600 snaps to maxX and x 300
        // snaps to 0.
        if (spaceLeft < mScreenWidth / 2) {
            wlp.x = 0;
        } else {
            wlp.x = maxX;
        }

        LogUtils.log("DiversionFloatView", "wlp.x = " + wlp.x + " wlp.y = " + wlp.y);

        // Runs before the state methods save, so a positive saved position overrides the
        // configured default.
        restoreViewState();

        // Each state method sets floatViewState to its own value, so only the first matching check
        // applies and the later ones see no change.
        if (floatViewState == FloatViewState.NORMAL) {
            normalState();
        }

        if (floatViewState == FloatViewState.SUCTION_EDGE_RIGHT) {
            suctionEdgeRightState();
        }

        if (floatViewState == FloatViewState.SUCTION_EDGE_LEFT) {
            suctionEdgeLeftState();
        }
    }

    private void initView() {
        //获取横屏竖屏root
        screenOrientationRootLayout = findViewBySourceName("lg_dv_float_layout_root");
        dvBigFloatImage = findViewBySourceName("lg_dv_big_float_image");
        setIcon(dvBigFloatImage, info.bigIcon);
        screenOrientationRootLayout.setScreenOrientationListener(this);
        // The click is wrapped in AntiShakeClickListener to filter rapid repeated taps.
        screenOrientationRootLayout.setOnClickListener(new AntiShakeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the implementation class by name at runtime, calls its static getInstance,
                // then calls showIconWebView on the result.
                Reflect.onClass(CrossDiversionToolsImplName)
                        .call("getInstance")
                        .call("showIconWebView");
                CrossDiversionToolsEventReporter.reportEntryButtonClick();
            }
        }));
    }


    @Override
    public void onMove(int x, int y, int dx, int dy) {
        // The deltas are added to the current window position before any clamping.
        wlp.x += dx;
        wlp.y += dy;
        if (isLandscape) {
            // In landscape, x stays right of the notch margin and y stays between the top padding
            // and the screen height minus the bottom padding and the icon height. In portrait,
            // only y is clamped.
            wlp.x = Math.max(landscapePadding.left, wlp.x);
            wlp.y = Math.max(landscapePadding.top, wlp.y);
            // Example: a height of 1080, a bottom padding of 96 px and an icon 150 high give a
            // maximum y of 834.
            wlp.y = Math.min(getScreenHeight(mAct) - landscapePadding.bottom - screenOrientationRootLayout.getMeasuredHeight(), wlp.y);
        } else {
            wlp.y = Math.max(portraitPadding.top, wlp.y);
            wlp.y = Math.min(getScreenHeight(mAct) - portraitPadding.bottom - screenOrientationRootLayout.getMeasuredHeight(), wlp.y);
        }
        // Cancels any pending edge-snap message so it cannot pull the icon away mid-drag.
        moveState();
        updateView();
        saveViewState();
    }

    @Override
    public void onUp(int rawX, int rawY) {
        super.onUp(rawX, rawY);
        // A release right of the middle snaps right; otherwise, including exactly at the middle,
        // it snaps left.
        if (wlp.x > mScreenWidth / 2) {
            suctionEdgeRightState();
        } else {
            suctionEdgeLeftState();
        }
    }

    private int getMinLeft() {
        if (isLandscape) {
            return landscapePadding.left;
        } else {
            return portraitPadding.left;
        }
    }


    private void normalState() {
        floatViewState = FloatViewState.NORMAL;
        mRoot.measure(0, 0);
        screenOrientationRootLayout.setAlpha(1f);
        // Keeps the current x, so the icon animates to where it already is, at full opacity.
        animateX(wlp.x);
        dvBigFloatImage.setVisibility(View.VISIBLE);
        saveViewState();
    }

    private void suctionEdgeLeftState() {
        floatViewState = FloatViewState.SUCTION_EDGE_LEFT;
        screenOrientationRootLayout.setAlpha(iconAlpha);
        dvBigFloatImage.setVisibility(View.VISIBLE);
        mRoot.measure(0, 0);
        // The left margin is 0 in portrait and the notch margin in landscape.
        animateX(getMinLeft());
        saveViewState();
    }

    private void suctionEdgeRightState() {
        floatViewState = FloatViewState.SUCTION_EDGE_RIGHT;
        screenOrientationRootLayout.setAlpha(iconAlpha);
        dvBigFloatImage.setVisibility(View.VISIBLE);
        mRoot.measure(0, 0);
        LogUtils.log("DiversionFloatView", "mScreenWidth = " + mScreenWidth + " (mScreenWidth - mRoot.getMeasuredWidth())=   " + (mScreenWidth - mRoot.getMeasuredWidth()) + "mRoot.getMeasuredWidth()= " + mRoot.getMeasuredWidth());
        // Puts the icon's left edge 30 dp short of the screen's right edge, not at mScreenWidth
        // minus the icon width.
        animateX(mScreenWidth - dp2px(30));
        saveViewState();
    }

    private void setIcon(ImageView imageView, String url) {
        if (imageView != null) {
            Glide.with(imageView.getContext())
                    .load(url)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The message applies the current edge state again on the root's next run. A free icon
            // is left alone.
            if (msg.what == DO_ANIMATOR_CODE) {
                mRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        if (floatViewState == FloatViewState.SUCTION_EDGE_LEFT) {
                            suctionEdgeLeftState();
                        } else if (floatViewState == FloatViewState.SUCTION_EDGE_RIGHT) {
                            suctionEdgeRightState();
                        }
                    }
                });
            }
        }
    };


    private void moveState() {
        handler.removeMessages(DO_ANIMATOR_CODE);
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        // Drops any pending snap so the handler does not touch the view after it is destroyed.
        handler.removeMessages(DO_ANIMATOR_CODE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Example: a 1080 by 2340 screen in landscape gives mScreenWidth 2340 and mScreenHeight
        // 1080, and the icon is then placed again for the new size.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            mScreenWidth = screenRealHeight;
            mScreenHeight = screenRealWidth;
        } else {
            mScreenWidth = screenRealWidth;
            mScreenHeight = screenRealHeight;
        }
        setFloatViewDefaultPosition();
    }

    private <T extends View> T findViewBySourceName(String idName) {
        // Resolves the id by resource name. The return type is inferred from the caller, so a
        // mismatched view type fails with a ClassCastException at the assignment.
        return mRoot.findViewById(ResourceUtils.getIdByName(idName));
    }

    @Nullable
    @Override
    protected IFloatViewState createFloatViewStateManager() {
        // Returns null; this view keeps its position through the static sViewState instead.
        return null;
    }
}
