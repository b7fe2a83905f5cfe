/*
 * Narrows configuration changes to orientation turns. The view records the orientation when it is
 * built and compares each new configuration with the last orientation seen. It updates the stored
 * value and calls its single listener only when the two differ.
 */
package com.ss.union.game.sdk.core.base.debug.automatic_detection.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells its listener when the screen turns between portrait and landscape.
 * Other configuration changes are not passed on.
 */
public class LGScreenOrientationFrameLayout extends FrameLayout {

    public interface ScreenOrientationListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    private ScreenOrientationListener screenOrientationListener;
    private int orientation;

    public LGScreenOrientationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        orientation = context.getResources().getConfiguration().orientation;
    }

    public void setScreenOrientationListener(ScreenOrientationListener listener) {
        screenOrientationListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Changes that keep the orientation, such as a locale or font scale change, stop here and
        // never reach the listener.
        if (newConfig.orientation == orientation) {
            return;
        }
        // The new orientation is stored even when no listener is set, so a listener attached later
        // hears only of turns after that.
        orientation = newConfig.orientation;
        if (screenOrientationListener != null) {
            screenOrientationListener.onConfigurationChanged(newConfig);
        }
    }
}
