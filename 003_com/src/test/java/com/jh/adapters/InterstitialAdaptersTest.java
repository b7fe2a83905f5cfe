/*
 * Robolectric tests of two interstitial adapters, run against a RecordingListener host. Each test
 * loads an ad with handle(), waits with RecordingListener.idle so that callbacks from background
 * threads reach the main looper, and shows the ad with startShowAd. It then walks the activity's
 * view tree to click the ad and its close button. The asserted event lists check the order of
 * success, show, click, close and fail, including reloads, results that arrive late and refused
 * ids.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.weltaria.common.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdaptersTest {
    private Activity activity;
    private DAUInterstitialConfig zone;
    /**
     * There is one listener per test instance, and its events build up across loads within a test,
     * so later assertions list every earlier event too.
     */
    private final RecordingListener host = new RecordingListener();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        zone = new DAUInterstitialConfig();
        // skipOutTime limits the wait for a load, and the last test lowers it to force a time out.
        // closeBtnDelay 2 is why the first test waits 2100 ms before the close button shows.
        zone.skipOutTime = 5;
        zone.closeBtnDelay = 2;
    }

    private DAUAdPlatDistribConfig plat(int platId, String adIdVals) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    /**
     * Searches direct children only and returns the first Button, or null when the parent has
     * none.
     */
    private static Button closeButton(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof Button) {
                return (Button) parent.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void beiziShowsOverlayWithDelayedCloseAndCloses() throws Exception {
        BeiziExpressIntersAdapter ad = new BeiziExpressIntersAdapter(activity, zone, plat(159, "bz_app,bz_pos"), host);
        assertTrue(ad.handle());
        RecordingListener.idle(300);
        assertTrue(ad.isLoaded());
        ad.startShowAd();
        RecordingListener.idle(100);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is taken as the last child of the content view, so it must be the view most
        // recently added there.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ViewGroup container = (ViewGroup) overlay.getChildAt(0);
        Button close = closeButton(container);
        // The close button starts GONE and becomes VISIBLE only after the two-second
        // closeBtnDelay.
        assertEquals(View.GONE, close.getVisibility());
        RecordingListener.idle(2100);
        assertEquals(View.VISIBLE, close.getVisibility());
        // A click on the ad view itself is what makes the host hear "click".
        container.getChildAt(0).performClick();
        close.performClick();
        RecordingListener.idle(100);
        assertNull(overlay.getParent());
        assertEquals(Arrays.asList("success", "show", "click", "close"), host.events);

        // The ad's own close control takes the overlay away too.
        assertTrue(ad.handle());
        RecordingListener.idle(300);
        ad.startShowAd();
        RecordingListener.idle(100);
        overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ((ViewGroup) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        RecordingListener.idle(100);
        assertNull(overlay.getParent());
        // The second round adds success, show and close with no click, appended after the first
        // round's events.
        assertEquals(Arrays.asList("success", "show", "click", "close", "success", "show", "close"), host.events);
    }

    @Test
    public void jdOverlayClosesAndASecondRequestLoadsAgain() throws Exception {
        DAUAdPlatDistribConfig plat = plat(725, "jd_app,jd_pos");
        // A close size of "20" is expected to give a height of dip2px(20) times 1.6, truncated. At
        // density 1 that is 20 × 1.6 = 32 px.
        plat.clsbtnPosition = 2;
        plat.clsbtnSize = "20";
        JDTExpressInterstitialAdapter ad = new JDTExpressInterstitialAdapter(activity, zone, plat, host);
        assertTrue(ad.handle());
        RecordingListener.idle(300);
        ad.startShowAd();
        RecordingListener.idle(100);
        // 1001 is the view id the adapter's ad view carries in this test. Its parent is taken as
        // the overlay.
        View adView = activity.findViewById(1001);
        ViewGroup overlay = (ViewGroup) adView.getParent();
        Button close = closeButton(overlay);
        assertEquals((int) (CommonUtil.dip2px(activity, 20) * 1.6), close.getLayoutParams().height);
        adView.performClick();
        close.performClick();
        assertNull(overlay.getParent());
        // After the cache is cleared the adapter no longer reports a loaded ad.
        ad.onFinishClearCache();
        RecordingListener.idle(100);
        assertFalse(ad.isLoaded());

        // A load not yet rendered shows no old overlay, and a failed render is no load.
        ad.mJadListener.onLoadSuccess();
        ad.startShowAd();
        RecordingListener.idle(100);
        assertNull(activity.findViewById(1001));
        // A render failure is reported to the host with its message and leaves isLoaded false.
        ad.mJadListener.onRenderFailure(3, "render failed");
        assertFalse(ad.isLoaded());

        assertTrue(ad.handle());
        RecordingListener.idle(300);
        assertTrue(ad.isLoaded());
        // The last "success" comes from the fresh handle() call. This shows that a request after a
        // failure loads again.
        assertEquals(Arrays.asList("success", "show", "click", "close", "success", "fail:render failed", "success"),
                host.events);
    }

    @Test
    public void badIdsAreRefusedAndResultsAfterTimeOutAreDropped() throws Exception {
        // Each id string must be two non-empty parts separated by a comma. No comma, an empty
        // second part or an empty first part all make handle() return false.
        for (String ids : new String[]{"123", "a,", ",b"}) {
            assertFalse(new BeiziExpressIntersAdapter(activity, zone, plat(159, ids), host).handle());
            assertFalse(new JDTExpressInterstitialAdapter(activity, zone, plat(725, ids), host).handle());
        }
        // A 0.05 s limit runs out well inside the 500 ms idle, so the host hears only the time
        // out. A result that comes later is not shown and does not count as loaded.
        zone.skipOutTime = 0.05;
        JDTExpressInterstitialAdapter ad = new JDTExpressInterstitialAdapter(activity, zone, plat(725, "jd_app,jd_pos"), host);
        assertTrue(ad.handle());
        RecordingListener.idle(500);
        ad.startShowAd();
        assertFalse(ad.isLoaded());
        assertNull(activity.findViewById(1001));
        assertEquals(Arrays.asList("fail:time out"), host.events);
    }
}
