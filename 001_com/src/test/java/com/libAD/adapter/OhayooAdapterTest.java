/*
 * Drives OhayooAdapter through each ad type under Robolectric with a real Activity and
 * ADContainer. The listener's callbacks are recorded as strings in events, and each test checks
 * their order. Timed behavior is advanced by idling the main looper, and banner views and the
 * rewarded skip button are found in the decor view by their tags.
 */
package com.libAD.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OhayooAdapterTest {

    /**
     * JUnit makes a new instance per test, so events starts empty; the video test clears it itself
     * between its two rounds.
     */
    private final List<String> events = new ArrayList<>();
    private final OhayooAdapter adapter = new OhayooAdapter();
    private Activity activity;
    private ADContainer container;

    @Before
    public void setUp() {
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new ADContainer(activity);
    }

    /**
     * onOpenResult is recorded as open true, or as open false followed by errorCode:message. An
     * empty error code therefore shows as a leading colon.
     */
    private ADParam param(int id, String code, String type) {
        return new ADParam(id, code, type, new ADParam.Listener() {
            public void onLoaded(ADParam p) { events.add("loaded"); }
            public void onShow(ADParam p) { events.add("show"); }
            public void onClicked(ADParam p) { events.add("clicked"); }
            public void onOpenResult(ADParam p, boolean success, String errorCode, String message) {
                events.add("open " + success + (success ? "" : " " + errorCode + ":" + message));
            }
            public void onClosed(ADParam p) { events.add("closed"); }
        });
    }

    private View find(String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Runs main-looper tasks due within the given seconds; idle(0) runs only what is due now.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bannerOpensInContainerReplacesSameCodeAndCloses() {
        ADParam banner = param(1, "banner-1", "banner");
        adapter.loadAD(banner);
        adapter.openAD(banner, container);
        idle(0);
        View first = find("lg_ad_banner");
        assertNotNull(first);
        adapter.openAD(banner, container);
        idle(0);
        // Opening the same code again must detach the first view and add a new one, and each open
        // reports show again.
        assertNull(first.getParent());
        View second = find("lg_ad_banner");
        assertNotSame(first, second);
        second.performClick();
        // A click fills the mediation slot id from the code and the eCPM as 0.
        assertEquals("banner-1", banner.getMediationSlotId());
        assertEquals("0", banner.getMediationEcpm());
        adapter.closeAD(banner);
        assertNull(find("lg_ad_banner"));
        // Banner opens report show but never an open result, unlike the other two types.
        assertEquals(Arrays.asList("loaded", "show", "show", "clicked", "closed"), events);
    }

    @Test
    public void fullScreenAdShowsOncePerLoad() {
        ADParam plaque = param(2, "plaque-1", "plaque");
        adapter.loadAD(plaque);
        adapter.openAD(plaque, container);
        // Sixteen seconds of looper time are enough for the full-screen ad to report open true and
        // closed with no user action.
        idle(16);
        // A second open without a new load fails, with an empty error code.
        adapter.openAD(plaque, container);
        assertEquals(Arrays.asList("loaded", "show", "open true", "closed",
                "open false :openPlaqueVideo : TTFullScreenVideoAd == null  请先加载广告"), events);
    }

    @Test
    public void rewardedVideoRewardsOnlyWhenVerified() {
        ADParam video = param(3, "video-1", "video");
        adapter.loadAD(video);
        adapter.openAD(video, container);
        // The rewarded ad appears as a dialog that is already showing after the first call.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle(16);
        assertEquals(Arrays.asList("loaded", "show", "open true", "closed"), events);

        events.clear();
        adapter.loadAD(video);
        adapter.openAD(video, container);
        idle(1);
        // After one second the skip button exists. Skipping shows a toast, fails the open with an
        // empty code and then closes.
        find("lg_ad_skip").performClick();
        assertEquals("跳过视频没有奖励哦", ShadowToast.getTextOfLatestToast());
        // Opening again after the skip, without loading, fails with a different message.
        adapter.openAD(video, container);
        assertEquals(Arrays.asList("loaded", "show", "open false :OhayooVideo is not rewarded", "closed",
                "open false :lgOptMediationAdRequestReward is null"), events);
    }
}
