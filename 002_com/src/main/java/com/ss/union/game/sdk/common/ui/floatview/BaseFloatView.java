package com.ss.union.game.sdk.common.ui.floatview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view in its own small window over an activity, placed by wlp.x and wlp.y from the top left.
 * A tap goes to the views inside; a drag past the touch slop becomes onMove calls and ends in
 * onUp. The view goes away with its activity.
 */
public abstract class BaseFloatView {

    private static final long ANIMATOR_DURATION_MS = 200;

    protected Activity mAct;
    protected ViewGroup mRoot;
    protected WindowManager.LayoutParams wlp;
    protected int mScreenWidth;
    protected int mScreenHeight;

    private IFloatViewState stateManager;
    private ValueAnimator xAnimator;
    private boolean added;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == mAct) {
                onResumed();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == mAct) {
                onDestroyed();
            }
        }
    };

    /**
     * Builds the window over activity and adds it. A position kept by the state manager (both
     * values 0 or more) is where the window starts.
     */
    public void show(Activity activity) {
        mAct = activity;
        mScreenWidth = getScreenWidth(activity);
        mScreenHeight = getScreenHeight(activity);
        mRoot = new FloatRootLayout(activity);
        stateManager = createFloatViewStateManager();
        initWindowLayoutParams();
        setContent();
        if (stateManager != null && stateManager.getX() >= 0 && stateManager.getY() >= 0) {
            wlp.x = stateManager.getX();
            wlp.y = stateManager.getY();
        }
        activity.getWindowManager().addView(mRoot, wlp);
        added = true;
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Inflates the content into mRoot.
     */
    protected abstract void setContent();

    /**
     * Null when the subclass keeps the position itself.
     */
    protected abstract IFloatViewState createFloatViewStateManager();

    /**
     * A wrap-content window at the top left that takes no key focus, lets touches outside it
     * through, and is full screen when the activity is.
     */
    protected void initWindowLayoutParams() {
        wlp = new WindowManager.LayoutParams();
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.format = PixelFormat.TRANSLUCENT;
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | (mAct.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        wlp.x = 0;
        wlp.y = 0;
    }

    /**
     * Moves the window by the drag.
     */
    public void onMove(int x, int y, int dx, int dy) {
        wlp.x += dx;
        wlp.y += dy;
        updateView();
    }

    /**
     * The drag has ended: the state manager, if any, keeps the position.
     */
    public void onUp(int rawX, int rawY) {
        if (stateManager != null) {
            stateManager.saveX(wlp.x);
            stateManager.saveY(wlp.y);
        }
    }

    /**
     * The activity has come (back) to the foreground.
     */
    public void onResumed() {
    }

    /**
     * The activity is going away: the window is removed with it.
     */
    public void onDestroyed() {
        if (xAnimator != null) {
            xAnimator.cancel();
        }
        mAct.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        if (added) {
            added = false;
            mAct.getWindowManager().removeViewImmediate(mRoot);
        }
    }

    /**
     * Applies wlp to the window.
     */
    protected void updateView() {
        if (added) {
            mAct.getWindowManager().updateViewLayout(mRoot, wlp);
        }
    }

    /**
     * Slides the window from its x to targetX. A new slide or a touch stops the last one where it
     * is.
     */
    protected void animateX(int targetX) {
        if (xAnimator != null) {
            xAnimator.cancel();
        }
        xAnimator = ValueAnimator.ofInt(wlp.x, targetX).setDuration(ANIMATOR_DURATION_MS);
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wlp.x = (Integer) animation.getAnimatedValue();
                updateView();
            }
        });
        xAnimator.start();
    }

    protected int dp2px(int dp) {
        return (int) (dp * mAct.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The display's full width in its current orientation, system bars included.
     */
    protected int getScreenWidth(Activity activity) {
        return getRealMetrics(activity).widthPixels;
    }

    protected int getScreenHeight(Activity activity) {
        return getRealMetrics(activity).heightPixels;
    }

    private DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * Lets a tap reach the children and takes the gesture over once it moves past the touch slop.
     */
    private class FloatRootLayout extends FrameLayout {
        private final int touchSlop;
        private float downRawX;
        private float downRawY;
        private float lastRawX;
        private float lastRawY;
        private boolean dragging;

        FloatRootLayout(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                startTouch(event);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                checkDragging(event);
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startTouch(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    checkDragging(event);
                    if (dragging) {
                        int dx = (int) (event.getRawX() - lastRawX);
                        int dy = (int) (event.getRawY() - lastRawY);
                        lastRawX += dx;
                        lastRawY += dy;
                        onMove((int) event.getRawX(), (int) event.getRawY(), dx, dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        onUp((int) event.getRawX(), (int) event.getRawY());
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        private void startTouch(MotionEvent event) {
            if (xAnimator != null) {
                xAnimator.cancel();
            }
            downRawX = lastRawX = event.getRawX();
            downRawY = lastRawY = event.getRawY();
            dragging = false;
        }

        private void checkDragging(MotionEvent event) {
            if (!dragging && (Math.abs(event.getRawX() - downRawX) > touchSlop
                    || Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                dragging = true;
            }
        }
    }
}
