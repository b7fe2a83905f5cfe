/*
 * Robolectric tests that drive ApplogHelper and the app's ad and lifecycle hooks, and judge them
 * only by the messages logged under the AppLog tag. The app class configured for the runner starts
 * before each test, so the first test finds the init and register lines already logged without
 * calling anything. Online parameters are written directly into the preferences file the app reads
 * its online config from. That lets a test choose which key behaviours count as reportable before
 * it triggers them.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.jh.adapters.DAUAdsApp;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.AppLuncherDayUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = UserApp.class)
public class AppLogManagerTest {

    private final ApplogHelper appLog = ApplogHelper.getInstance();

    @Before
    public void setUp() {
        // Echoing to standard output only makes the events visible in the test report; the
        // assertions read ShadowLog's captured entries, which this does not change.
        ShadowLog.stream = System.out;
    }

    private static String appLogOutput() {
        // Only the message text is kept, joined with newlines, so a test can assert that two
        // events were logged one right after the other, as customEventAndUserId does.
        return ShadowLog.getLogsForTag("AppLog").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static void setOnlineParam(String key, String value) {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // code reading the online config later in the same test already sees the value.
        UserApp.curApp().getSharedPreferences(BaseActivityHelper.SP_ONLINE_CONFIG, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    @Test
    public void appStartInitsAppLogWithManifestIdAndChannel_emptyIdSkips() {
        String log = appLogOutput();
        assertTrue(log, log.contains("init appId=100001 channel=official"));
        assertTrue(log, log.contains("onEventV3 register {\"method\":\"dbt\",\"is_success\":true}"));

        // Clearing first limits the empty-output assertion to this one call: an empty appId must
        // log nothing at all, not even an init line.
        ShadowLog.clear();
        appLog.initApplog(UserApp.curApp(), "");
        assertEquals("", appLogOutput());
    }

    @Test
    public void testEventsNeedLogSwitchAndMarker() {
        File marker = new File(Environment.getExternalStorageDirectory(), "APP_TOOLS/qqers_AdTest");
        // mkdirs returns true only if it created the directory, so this also proves the marker was
        // absent before the test.
        assertTrue(marker.mkdirs());
        ShadowLog.clear();
        appLog.testEvents();
        // With only the marker present, testEvents must stay silent.
        assertEquals("", appLogOutput());

        // Debug logging for DBTLogger's tag is the second condition, and only with both does
        // testEvents emit its sample events.
        ShadowLog.setLoggable(DBTLogger.TAG, Log.DEBUG);
        appLog.testEvents();
        assertTrue(appLogOutput().contains("register {\"method\":\"wechat\""));
        assertTrue(appLogOutput().contains("\"content_id\":\"008\""));
    }

    @Test
    public void purchasePriceFlooredAtOneAndChannelDefaultsToDbt() {
        appLog.eventPayPurchase("gift", "gem", "g1", 2, "", true, 0.5f);
        // A price of 0.5 is reported as currency_amount 1, and the empty channel is reported as
        // dbt.
        assertTrue(appLogOutput().contains("\"payment_channel\":\"dbt\",\"currency\":\"¥\",\"is_success\":true,\"currency_amount\":1}"));
        appLog.eventPayPurchase("gift", "gem", "g1", 2, "wechat", false, 6.8f);
        // 6.8 is reported as 6, so the amount is cut to a whole number rather than rounded, and
        // the first call shows it is never below 1.
        assertTrue(appLogOutput().contains("\"payment_channel\":\"wechat\",\"currency\":\"¥\",\"is_success\":false,\"currency_amount\":6}"));
    }

    @Test
    public void keyBehaviorFromAdsReportedOnlyWhenConfiguredAndOnce() {
        SharedPreferencesUtil.getInstance().setInt("inters_show_plus_level3", 7);
        DAUAdsApp.getInstance().setAdsPlusTime(905L, 10);
        // Without a keyBehaviors entry, the ads-plus call must not report game_addiction, even
        // though the counter preference is set.
        assertFalse(appLogOutput().contains("game_addiction"));

        // The configured value has surrounding spaces and must still match, and the two identical
        // calls below check that the event is logged exactly once.
        setOnlineParam("keyBehaviors", " T4_inters_show_plus_level_18 ");
        DAUAdsApp.getInstance().setAdsPlusTime(905L, 10);
        DAUAdsApp.getInstance().setAdsPlusTime(905L, 10);
        assertEquals(1, ShadowLog.getLogsForTag("AppLog").stream()
                .filter(l -> l.msg.equals("onEventV3 game_addiction {\"origin_event\":\"{{T4_inters_show_plus_level_18}}\"}")).count());
    }

    @Test
    public void customEventAndUserId() {
        appLog.onEvent("level_up", Collections.singletonMap("level", 3));
        appLog.setUserId("u42");
        // The map is serialised as JSON into the onEventV3 line, and setUserId logs
        // setUserUniqueID directly after it.
        assertTrue(appLogOutput().contains("onEventV3 level_up {\"level\":3}\nsetUserUniqueID u42"));
    }

    @Test
    public void onlineMinuteReachedInForegroundIsReported() {
        setOnlineParam("keyBehaviors", "time_level_1");
        // An activity is set up so the app is in the foreground while the looper clock advances.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        // After 50 seconds the minute-level behaviour is still unreported; ten more seconds, 60 in
        // total, must produce it.
        assertFalse(appLogOutput().contains("time_level_1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(appLogOutput().contains("{{time_level_1}}"));
    }

    @Test
    public void nextDayStartReportedForDaysOneToSeven() {
        // The stored first-launch day is shifted back: 8 days back gives day 8, outside the
        // reported range of 1 to 7, so nothing is logged; 3 days back gives day 3, which is
        // reported.
        int firstDay = SharedPreferencesUtil.getInstance().getInt(AppLuncherDayUtil.SP_KEY_FIRST_DAY, -1);
        setOnlineParam("keyBehaviors", "day_8_start");
        SharedPreferencesUtil.getInstance().setInt(AppLuncherDayUtil.SP_KEY_FIRST_DAY, firstDay - 8);
        appLog.onEventNextDayStart(UserApp.curApp());
        assertFalse(appLogOutput().contains("game_addiction"));

        setOnlineParam("keyBehaviors", "day_3_start");
        SharedPreferencesUtil.getInstance().setInt(AppLuncherDayUtil.SP_KEY_FIRST_DAY, firstDay - 3);
        appLog.onEventNextDayStart(UserApp.curApp());
        assertTrue(appLogOutput().contains("{{day_3_start}}"));
    }
}
