/*
 * Exercises MainActivity's JS bridge under Robolectric. The scripts sent back to the page are read
 * from ConchJNI log lines of the form "RunJS ...", and analytics events from AppLog lines. Each
 * test calls JSBridge statics, then runs the main looper for 20 s of simulated time so posted work
 * and the video finish before the asserts.
 */
package com.zallatra.adytumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.weltaria.common.UserApp;
import com.wccdyhm.qqers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = UserApp.class)
public class JSBridgeTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // Logs also go to stdout; the asserts read them through ShadowLog.
        ShadowLog.stream = System.out;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets work posted during startup run before each test.
        runPosted();
    }

    /** The blank video plays for a while: idling this long lets it end. */
    private static void runPosted() {
        // This is simulated time: posted and delayed tasks due within 20 s run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String scripts() {
        return String.join("\n", logs("ConchJNI"));
    }

    @Test
    public void bridgeKeepsDataPlaysRewardedVideoAndDrivesSplash() {
        // A saved value is read back by key, and GetData answers with OnGetDataComplete(key,
        // value).
        JSBridge.SaveData("level", "3");
        JSBridge.GetData("level");
        JSBridge.ShowVideo("home_1");
        JSBridge.loading(42.9);
        runPosted();

        assertTrue(scripts().contains("RunJS window.AdManager.OnGetDataComplete(\"level\",\"3\")"));
        // A full rewarded play gives these four callbacks in this order.
        assertTrue(scripts().contains("RunJS window.AdManager.OnVideoPlayLoad()\n"
                + "RunJS window.AdManager.OnVideoLoaded()\n"
                + "RunJS window.AdManager.OnVideoShowSuc()\n"
                + "RunJS window.AdManager.OnVideoComplete()"));
        String events = String.join("\n", logs("AppLog"));
        // Position home_1 is logged with ad_position_type home.
        assertTrue(events.contains("\"ad_position_type\":\"home\""));
        assertTrue(events.contains("\"rit_id\":\"rewarded_video\""));
        // loading(42.9) shows 42%, so the fraction is cut off, not rounded.
        assertEquals("42%", ((TextView) MainActivity.mSplashDialog.findViewById(R.id.splash_percent)).getText().toString());

        JSBridge.hideSplash();
        runPosted();
        assertFalse(MainActivity.mSplashDialog.isShowing());
    }

    @Test
    public void skippedVideoReportsSkipWithoutReward() {
        JSBridge.ShowVideo("shop_2");
        // One simulated second in, the skip view tagged lg_ad_skip is there to click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().findViewWithTag("lg_ad_skip").performClick();
        runPosted();

        assertTrue(scripts().contains("RunJS window.AdManager.OnVideoShowSuc()\n"
                + "RunJS window.AdManager.OnVideoSkipLoad()"));
        // A skip reports OnVideoSkipLoad and never OnVideoComplete.
        assertFalse(scripts().contains("OnVideoComplete"));
    }

    @Test
    public void missingDataOfflineVideoAndMalformedLogFailQuietly() {
        JSBridge.GetData("missing");
        // With no active network, ShowVideo fails with OnVideoPlayError before any load callback.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        JSBridge.ShowVideo("home_1");
        JSBridge.Log("level_end", "{oops");
        runPosted();

        // A missing key is answered with an empty single-quoted string.
        assertTrue(scripts().contains("RunJS window.AdManager.OnGetDataComplete(\"missing\",'')"));
        assertTrue(scripts().contains("RunJS window.AdManager.OnVideoPlayError()"));
        assertFalse(scripts().contains("OnVideoPlayLoad"));
        String events = String.join("\n", logs("AppLog"));
        // The malformed JSON argument leaves no event of either name in AppLog.
        assertFalse(events.contains("ohayoo_game_button_click"));
        assertFalse(events.contains("level_end"));
    }
}
