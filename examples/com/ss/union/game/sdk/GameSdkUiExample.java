/*
 * Runs the SDK's version dialog and diversion float icon under Robolectric and prints what each
 * step leaves behind. A local HTTP server on a free loopback port serves a generated PNG as the
 * icon, and its base URL goes into the diversion config before the float view is shown. After the
 * version dialog is opened and closed, the float view's window is found among those the shadow
 * window manager holds and its icon is awaited. Touch events then drag it and click it. The click
 * is checked by the URL that the newest dialog's web view last loaded, and the server is stopped
 * in finally whatever fails.
 */
package com.ss.union.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ApplicationHolder;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.CrossDiversionConfigManager;
import com.ss.union.game.sdk.core.base.debug.sdkVersion.SdkVersionFragment;
import com.ss.union.game.sdk.core.base.diversionV2.DiversionFloatView;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plays the game SDK's part for its UI: starts the module and an activity, opens the version
 * dialog, shows the diversion float icon with a config whose icon and page come from a server
 * started here on 127.0.0.1, drags the icon and clicks it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSdkUiExample {

    /**
     * Sends one touch event at view-relative x, y, with down time 0 and event time set to the
     * current uptime. It then advances the main looper by 1 s, running what the event posted or
     * delayed before the next event is sent.
     */
    private static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Reports the float window's position as the x, y of its WindowManager.LayoutParams, which the
     * cast requires because the root was added through the window manager. It adds the alpha of
     * the inner layout root, so a drag or a release shows up as a change in these numbers.
     */
    private static String place(View root) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
        return "(" + lp.x + ", " + lp.y + ") alpha " + root.findViewById(ResourceUtils.getIdByName("lg_dv_float_layout_root")).getAlpha();
    }

    @Test
    public void run() throws Exception {
        // Routes android.util.Log output to the console, so the SDK's own logs appear alongside
        // the prints.
        ShadowLog.stream = System.out;
        // Builds a 96×96 image of one solid colour and encodes it as PNG bytes for the server to
        // hand out as the icon.
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, 0xFFFF8800);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system choose a free port, which is read back below to form the base
        // URL. Only /icon.png is served; the page URL is just compared as text at the end.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            // The length sent is png.size(), the exact count of bytes written next, so the
            // response has a fixed length and close ends the exchange.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Hands the Robolectric application to the SDK before any of its calls below.
            ApplicationHolder.init(RuntimeEnvironment.getApplication());
            // Sets the float icon's starting place to x 300 and y 150, before the activity or the
            // float view exist.
            ConfigManager.updateAppConfig(new JSONObject().put("diversion_icon_x", 300).put("diversion_icon_y", 150));
            // Both URLs use this server's base, and the same base is compared in the final
            // assertion.
            CrossDiversionConfigManager.getInstance().update(new JSONObject()
                    .put("big_icon", base + "/icon.png").put("icon_web_url", base + "/diversion.html"));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // The dialog is fetched from ShadowDialog only after the looper is idled, so a posted
            // show has run.
            SdkVersionFragment.showVersionDialog();
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView content = dialog.findViewById(ResourceUtils.getIdByName("id_lg_fragment_sdk_version_content"));
            System.out.println("version dialog over " + dialog.getOwnerActivity() + ":\n" + content.getText());
            // Closes the dialog with its own close button. Idling afterwards lets a posted dismiss
            // run before isShowing is read.
            dialog.findViewById(ResourceUtils.getIdByName("id_lg_fragment_sdk_version_close")).performClick();
            ShadowLooper.idleMainLooper();
            System.out.println("version dialog showing after close: " + dialog.isShowing());

            new DiversionFloatView().show(activity);
            // The float view is added as a window, so the newest view the shadow window manager
            // holds is taken as its root.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
            View root = windows.get(windows.size() - 1);
            ImageView icon = root.findViewById(ResourceUtils.getIdByName("lg_dv_big_float_image"));
            // Waits up to about 2 s (100 passes of 20 ms) for the icon to be set from the server.
            // Each pass sleeps so work off the main thread can progress, then idles the main
            // looper so results posted back to it run. If the icon never arrives, the loop still
            // ends and null is printed.
            for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            }
            System.out.println("icon image: " + icon.getDrawable());
            System.out.println("float icon at the configured place (x 300 is right of the middle, so the right edge): " + place(root));
            // Drag trace relative to the down point (20, 20): the first move shifts by (-20, 0)
            // and the second by (-170, +100). The window's place is printed before and after the
            // up event.
            touch(root, MotionEvent.ACTION_DOWN, 20, 20);
            touch(root, MotionEvent.ACTION_MOVE, 0, 20);
            touch(root, MotionEvent.ACTION_MOVE, -150, 120);
            System.out.println("dragged: " + place(root));
            touch(root, MotionEvent.ACTION_UP, -150, 120);
            System.out.println("released, snapped left: " + place(root));

            // A down and an up at the same point, with no move between them, is sent as a tap. The
            // newest dialog's content view is then expected to hold the web view as its first
            // child.
            touch(root, MotionEvent.ACTION_DOWN, 10, 10);
            touch(root, MotionEvent.ACTION_UP, 10, 10);
            WebView webView = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("click opened web view with " + shadowOf(webView).getLastLoadedUrl());
            // Passes only if the loaded URL equals the configured icon_web_url.
            assertEquals(base + "/diversion.html", shadowOf(webView).getLastLoadedUrl());
        } finally {
            // Stops at once (0 s delay), even when a step above throws, so the port is freed.
            server.stop(0);
        }
    }
}
