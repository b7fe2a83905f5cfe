/*
 * Robolectric tests of four splash adapters that draw into a RelativeLayout added to a fresh
 * activity. Each test checks the load result, the views added to rootView, the skip badge, the
 * countdown and the events the RecordingListener hears. The badge is found by the shape of its
 * views, and a close is checked as rootView being GONE and empty. The feed test serves a local PNG
 * from an in-process HTTP server, which it finds through a system property.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.ad.sdk.nativead.JADNative;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.sun.net.httpserver.HttpServer;
import com.wccdyhm.qqers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashAdaptersTest {
    private Activity activity;
    private RelativeLayout rootView;
    private DAUSplashConfig zone;
    private final RecordingListener host = new RecordingListener();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        rootView = new RelativeLayout(activity);
        // -1 is MATCH_PARENT for both width and height, so the splash area fills the content view.
        activity.addContentView(rootView, new ViewGroup.LayoutParams(-1, -1));
        zone = new DAUSplashConfig();
        zone.skipOutTime = 5;
        // showMaxTime 5 is why the countdown text starts at "5".
        zone.showMaxTime = 5;
    }

    private DAUAdPlatDistribConfig plat(int platId, String adIdVals) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    /** The top-right badge: countdown text, then the skip text. */
    private ViewGroup badge() {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            // Matched by shape: a RelativeLayout with exactly two children whose second child is a
            // TextView. The first such view in rootView wins.
            if (child instanceof RelativeLayout && ((ViewGroup) child).getChildCount() == 2
                    && ((ViewGroup) child).getChildAt(1) instanceof TextView) {
                return (ViewGroup) child;
            }
        }
        throw new AssertionError("no skip badge");
    }

    private void assertClosed() {
        // A closed splash leaves rootView hidden with every child removed.
        assertEquals(View.GONE, rootView.getVisibility());
        assertEquals(0, rootView.getChildCount());
    }

    /** A skip stops the countdown, so each test below waits past its end and hears one close. */
    @Test
    public void beiziDrawsSplashOnLoadAndSkipCloses() throws Exception {
        BeiziExpressSplashAdapter ad = new BeiziExpressSplashAdapter(rootView, activity, zone, plat(159, "bz_app,bz_pos"), host);
        assertTrue(ad.handle());
        RecordingListener.idle(300);
        // This adapter draws its three views as soon as the load succeeds, without a call to
        // startShowAd.
        assertEquals(3, rootView.getChildCount());
        badge().getChildAt(1).performClick();
        assertClosed();
        // Waiting past the 5 s countdown means a close fired by the timer would show up as a
        // second "close".
        RecordingListener.idle(5000);
        assertEquals(Arrays.asList("success", "show", "close"), host.events);
    }

    @Test
    public void jdExpressCountsDownAndClosesItself() throws Exception {
        JDTExpressSplashAdapter ad = new JDTExpressSplashAdapter(rootView, activity, zone, plat(725, "jd_app,jd_pos"), host);
        assertTrue(ad.handle());
        RecordingListener.idle(300);
        TextView countDown = (TextView) badge().getChildAt(0);
        assertEquals("5", countDown.getText().toString());
        RecordingListener.idle(1200);
        // After about 1.5 s of idling the count must have dropped, but it must not have reached
        // zero yet.
        int left = Integer.parseInt(countDown.getText().toString());
        assertTrue("countdown " + left, left > 0 && left < 5);
        // Waits at most 80 × 100 ms, which is 8 s, for the adapter to close itself when the
        // countdown ends.
        for (int i = 0; i < 80 && rootView.getVisibility() == View.VISIBLE; i++) {
            RecordingListener.idle(100);
        }
        assertClosed();
        assertEquals(Arrays.asList("success", "show", "close"), host.events);

        // A skip stops the countdown: the close is heard once.
        rootView.setVisibility(View.VISIBLE);
        assertTrue(new JDTExpressSplashAdapter(rootView, activity, zone, plat(725, "jd_app,jd_pos"), host).handle());
        RecordingListener.idle(300);
        badge().getChildAt(1).performClick();
        // The wait runs past the full countdown, and only one more "close" appears, so the skip
        // stopped the timer.
        RecordingListener.idle(5000);
        assertEquals(Arrays.asList("success", "show", "close", "success", "show", "close"), host.events);
    }

    @Test
    public void jdFeedFetchesImageShowsItAndClickHidesIt() throws Exception {
        InputStream png = activity.getResources().openRawResource(R.drawable.ic_ad_skip);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The app's own skip icon serves as the image bytes.
        png.transferTo(bytes);
        // Port 0 lets the system pick a free port, which is read back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length is sent before the body, and every request gets the same PNG.
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
        // Points the material loads at the local server.
        System.setProperty(JADNative.MATERIAL_SERVER, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            JDTFeedSplashAdapter ad = new JDTFeedSplashAdapter(rootView, activity, zone, plat(727, "jd_app,jd_feed"), host);
            assertTrue(ad.handle());
            // Waits up to 6 s, in 100 ms steps, for the first event from the image fetch.
            for (int i = 0; i < 60 && host.events.isEmpty(); i++) {
                RecordingListener.idle(100);
            }
            ad.startShowAd();
            RecordingListener.idle(100);
            // After startShowAd the feed adapter has added five views to rootView.
            assertEquals(5, rootView.getChildCount());
            // Clicking the view with id 11007 reports a click and hides rootView at once.
            rootView.findViewById(11007).performClick();
            assertEquals(View.GONE, rootView.getVisibility());
            // A skip after the click still gives exactly one close.
            badge().getChildAt(1).performClick();
            RecordingListener.idle(5000);
            assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void ttRendersThenShowsAndSkipCloses() throws Exception {
        TTAdExpressWithSplashAdapter ad = new TTAdExpressWithSplashAdapter(rootView, activity, zone, plat(781, "tt_app,tt_pos"), host);
        assertTrue(ad.handle());
        RecordingListener.idle(300);
        // This adapter draws nothing on load, and only startShowAd adds its view.
        assertEquals(0, rootView.getChildCount());
        ad.startShowAd();
        RecordingListener.idle(100);
        ((ViewGroup) rootView.getChildAt(0)).getChildAt(0).performClick();
        badge().getChildAt(1).performClick();
        assertClosed();
        RecordingListener.idle(5000);
        assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);
    }

    @Test
    public void badIdsAreRefusedAndNothingShowsAfterTimeOut() throws Exception {
        // Each id string must be two non-empty parts separated by a comma, and all four adapters
        // refuse the other forms.
        for (String ids : new String[]{"123", "a,", ",b"}) {
            assertFalse(new BeiziExpressSplashAdapter(rootView, activity, zone, plat(159, ids), host).handle());
            assertFalse(new JDTExpressSplashAdapter(rootView, activity, zone, plat(725, ids), host).handle());
            assertFalse(new JDTFeedSplashAdapter(rootView, activity, zone, plat(727, ids), host).handle());
            assertFalse(new TTAdExpressWithSplashAdapter(rootView, activity, zone, plat(781, ids), host).handle());
        }
        // A 0.05 s limit runs out inside the 500 ms idle, so the later startShowAd must add no
        // view.
        zone.skipOutTime = 0.05;
        TTAdExpressWithSplashAdapter ad = new TTAdExpressWithSplashAdapter(rootView, activity, zone, plat(781, "tt_app,tt_pos"), host);
        assertTrue(ad.handle());
        RecordingListener.idle(500);
        ad.startShowAd();
        RecordingListener.idle(100);
        assertEquals(0, rootView.getChildCount());
        assertEquals(Arrays.asList("fail:time out"), host.events);
    }
}
