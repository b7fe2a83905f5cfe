/*
 * Robolectric tests of DAUAdsApp. One test swaps the "app" adapter classes in the shared
 * DAUAdzManager map for a recorder and checks which init hooks run. The other seeds the stored
 * online time and show counters, then checks which events are logged as the online time crosses
 * its thresholds. The first test resets DAUAdsApp.instance and restores the map in a finally
 * block, so later tests see the configured classes again.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.sdk.DAUAdzManager;
import com.wedobest.common.statistic.AppsflyerHelper;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DAUAdsAppTest {

    /** Registered under "app" in place of the config's classes; records the hooks it gets. */
    public static class RecordingApp extends DAUAdsApp {
        /**
         * Static because the test registers only the class and never holds an instance, so the
         * recorded hooks can only be read from here.
         */
        static final List<String> calls = new ArrayList<>();

        public void initApp(Application application) {
            calls.add("app");
        }

        public void initAppPlatID(Application application, DAUAdPlatDistribConfig config) {
            calls.add("plat" + config.platId);
        }

        public void initBidAppPlatID(Context context, DAUBiddingConfig config) {
            calls.add("bid" + config.platformId);
        }

        public void onResume(Context context) {
            calls.add("resume");
        }
    }

    /**
     * Returns the messages that ShadowLog captured under tag, in the order they were logged.
     */
    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void initApplicationStartsEachAppClassOncePerPlatformAndEveryBid() {
        Application app = RuntimeEnvironment.getApplication();
        List<Class<?>> configured = DAUAdzManager.getInstance().getAdapterClass().get("app");
        DAUAdzManager.getInstance().getAdapterClass().put("app", Collections.singletonList(RecordingApp.class));
        // Clearing the singleton makes getInstance build a new DAUAdsApp after the swap, instead
        // of reusing one left by an earlier test.
        DAUAdsApp.instance = null;
        RecordingApp.calls.clear();
        try {
            DAUAdsApp.getInstance().initApplication(app);
            DAUBiddingConfig bid = new DAUBiddingConfig();
            bid.platformId = 835;
            // Bid 835 is also one of the asset's bids, so the expected list holds bid835 twice:
            // once from initApplication and once from this call.
            DAUAdsApp.getInstance().checkInitSDK(app, bid);
            DAUAdsApp.getInstance().resume(app);
        } finally {
            // Restored even when a call throws, because the map is shared by every later test in
            // the run.
            DAUAdzManager.getInstance().getAdapterClass().put("app", configured);
        }
        List<String> calls = new ArrayList<>(RecordingApp.calls);
        // Sorting drops the call order, so the assertion checks only which hooks ran and how many
        // times each ran.
        Collections.sort(calls);
        // the asset's zones: platforms 159, 725, 711 in both, 727 and 781 in one; bids 834 and 835
        assertEquals(List.of("app", "bid834", "bid835", "bid835", "plat159", "plat711", "plat725", "plat727", "plat781",
                "resume"), calls);
    }

    @Test
    public void crossingFifteenMinutesSendsThePlusLevelOfEachShowPoint() {
        Application app = RuntimeEnvironment.getApplication();
        // 895 seconds is just under fifteen minutes (900), so the single save interval of idling
        // below takes the stored time across that mark.
        SharedPreferencesUtil.getInstance().setInt(DBTOnlineTimeAgent.SP_KEY_ONLINE_TIME, 895);
        SharedPreferencesUtil.getInstance().setInt("inters_show_plus_level3", 7);
        SharedPreferencesUtil.getInstance().setInt("inters_show_plus_level0", 25);
        // commit() writes synchronously, so the behaviour key is already stored before the
        // activity starts.
        app.getSharedPreferences(BaseActivityHelper.SP_ONLINE_CONFIG, Context.MODE_PRIVATE).edit()
                .putString("keyBehaviors", "T4_inters_show_plus_level_18").commit();
        Robolectric.buildActivity(Activity.class).setup();
        // Idling the main looper for one save interval lets the online-time timer run once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(DBTOnlineTimeAgent.SAVE_INTERVAL_SECONDS));

        List<String> events = messages(AppsflyerHelper.TAG);
        assertTrue(events.toString(), events.contains("onEventByAdsClickNum T4_inters_show_plus_level level=18"));
        assertTrue(events.toString(), events.contains("onEventByAdsClickNum T4_inters_show_plus_level level=5"));
        // Exactly two distinct messages means one event for each of the two show points and no
        // other event. Repeats of the same line are not counted against it.
        assertEquals(2, events.stream().distinct().count());
        // The behaviour key also has to reach the AppLog output, wrapped in double braces.
        assertTrue(messages(AppLog.TAG).stream().anyMatch(m -> m.contains("{{T4_inters_show_plus_level_18}}")));

        // Clearing the log means the next list holds only the events from the three setAdsPlusTime
        // calls.
        ShadowLog.clear();
        // 1805 and 3605 seconds give the T6 and T8 events, one for each show point. 1000 is below
        // the time already reported, and the exact list shows that it adds nothing.
        DAUAdsApp.getInstance().setAdsPlusTime(1805L, 10);
        DAUAdsApp.getInstance().setAdsPlusTime(3605L, 10);
        DAUAdsApp.getInstance().setAdsPlusTime(1000L, 10);
        assertEquals(List.of("onEventByAdsClickNum T6_inters_show_plus_level level=18",
                "onEventByAdsClickNum T6_inters_show_plus_level level=5",
                "onEventByAdsClickNum T8_inters_show_plus_level level=18",
                "onEventByAdsClickNum T8_inters_show_plus_level level=5"), messages(AppsflyerHelper.TAG));
    }
}
