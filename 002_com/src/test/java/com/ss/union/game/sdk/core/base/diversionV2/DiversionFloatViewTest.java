/*
 * Checks the cross-diversion float icon. It appears at the configured place, follows a drag and
 * snaps to the side on release. It keeps its place across pause, rotation and a new activity. A
 * tap opens a dialog WebView on the configured URL and logs a click event. The place is saved in a
 * static field of DiversionFloatView, so it outlasts a single view and is reset before each test.
 */
package com.ss.union.game.sdk.core.base.diversionV2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ss.union.game.sdk.common.ui.floatview.IFloatViewState;
import com.ss.union.game.sdk.common.util.ApplicationHolder;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.CrossDiversionConfigManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DiversionFloatViewTest {

    private View root;

    @Before
    public void forgetTheSavedPlaceAsANewProcessWould() throws Exception {
        // sViewState is static, so a place saved by an earlier test would remain in the same
        // process; its X is overwritten with -1 before each test.
        Field state = DiversionFloatView.class.getDeclaredField("sViewState");
        state.setAccessible(true);
        ((IFloatViewState) state.get(null)).saveX(-1);
    }

    private View show(Activity activity) {
        new DiversionFloatView().show(activity);
        // The icon is added by posted work, so one second of the main looper runs first. The
        // newest window view is kept as root for place() and touch().
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return root = views.get(views.size() - 1);
    }

    private String place() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        return lp.x + "," + lp.y;
    }

    private void touch(int action, int x, int y) {
        root.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void showsSnapsDragsKeepsItsPlaceAndOpensTheWebViewOnClick() throws Exception {
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
        // The icon is configured at 250,200, and the first assert expects it shown at 260,200.
        ConfigManager.updateAppConfig(new JSONObject("{\"diversion_icon_x\":250,\"diversion_icon_y\":200}"));
        CrossDiversionConfigManager.getInstance().update(new JSONObject("{\"icon_web_url\":\"http://127.0.0.1/dv\"}"));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        show(controller.get());
        assertEquals("260,200", place());

        // A press at 30,30 dragged to -190,-270 is a shift of -220,-300. So x goes from 260 to 40,
        // while y, which would reach -100, stops at 44.
        touch(MotionEvent.ACTION_DOWN, 30, 30);
        touch(MotionEvent.ACTION_MOVE, 0, 30);
        touch(MotionEvent.ACTION_MOVE, -190, -270);
        assertEquals("40,44", place());
        // Release moves x to the edge, 0, and leaves y as it is.
        touch(MotionEvent.ACTION_UP, -190, -270);
        assertEquals("0,44", place());
        // Pause and resume, rotation and a fresh activity all keep 0,44, because the place lives
        // in the static state.
        controller.pause().resume();
        assertEquals("0,44", place());

        Configuration landscape = new Configuration(root.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        root.dispatchConfigurationChanged(landscape);
        assertEquals("0,44", place());
        show(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("0,44", place());

        ShadowLog.clear();
        // Down and up at one point with no move count as a click. The log is cleared first, so the
        // click event is the first AppLog entry.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        ShadowLooper.idleMainLooper();
        WebView webView = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/dv", shadowOf(webView).getLastLoadedUrl());
        assertTrue(ShadowLog.getLogsForTag("AppLog").get(0).msg.contains("cross_diversion_entry_button_click"));
    }
}
