/*
 * Robolectric tests of the static VALDARIXPlug bridge. Each call from Java has to come back as a
 * script for JS, and the tests read those scripts from the log lines that
 * CocosJavascriptJavaBridge writes under its TAG. setUp gives the plug a live activity and a zero
 * ad interval, and echoes logs to stdout with DBTLogger debug lines recorded. The answers are
 * posted to the main looper, so each test idles it before reading scripts.
 */
package com.valdarix.plug.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.weltaria.common.utils.DBTLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class VALDARIXPlugTest {

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        // Without this setting, debug lines under DBTLogger.TAG would not be loggable in the
        // shadow log.
        ShadowLog.setLoggable(DBTLogger.TAG, Log.DEBUG);
        VALDARIXPlug.setGameActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // A zero interval keeps back-to-back interstitials from being held back. The last test
        // sets 60 to check that they are.
        VALDARIXPlug.setTimeInterval(0);
    }

    @Test
    public void initAdsAndBackPressAnswerJs() {
        VALDARIXPlug.initVALDARIX(true, true, true, true, true);
        idle();
        VALDARIXPlug.showBanner(0);
        VALDARIXPlug.showInters();
        VALDARIXPlug.playVideoAds();
        VALDARIXPlug.showNativeAd();
        VALDARIXPlug.onBackPressed();
        idle();

        List<String> scripts = scripts();
        for (String callback : new String[]{"onSplashShowCallback", "onSplashCloseCallback",
                "onReceiveNativeAdSuccessCallback", "onBannerShowCallback", "onInterstitialShowCallback",
                "onInterstitialCloseCallback", "onShowNativeAdCallback", "onNativeAdVisibleCallback"}) {
            // Matches the callback name as the first argument of the JS call, by its `("name"`
            // prefix.
            assertTrue(callback, scripts.stream().anyMatch(s -> s.contains("(\"" + callback + "\"")));
        }
        // The exact script text fixes the JS call shape: a guard on window._jsNativeCallback, then
        // the name and a {"code":0} payload.
        assertTrue(scripts.contains("window._jsNativeCallback && window._jsNativeCallback(\"onVideoRewardedCallback\", {\"code\":0})"));
        assertTrue(scripts.contains("window._jsNativeCallback && window._jsNativeCallback(\"onBackPressedCallback\", {\"code\":0})"));
    }

    @Test
    public void noActivityDropsCallsAndLogsIt() {
        VALDARIXPlug.setGameActivity(null);
        VALDARIXPlug.initVALDARIX(true, true, true, true, true);
        VALDARIXPlug.buyProduct("coins_100", "");
        VALDARIXPlug.onBackPressed();
        VALDARIXPlug.login();
        idle();

        assertEquals(0, scripts().size());
        // None of the four calls produces a script, and exactly three of them log the fixed
        // message under the plug's tag.
        assertEquals(3, ShadowLog.getLogsForTag("VALDARIXPlug").stream().filter(l -> l.msg.equals("Activity为空")).count());
    }

    @Test
    public void unpaidPurchaseIsNeitherDeliveredNorAFailedOrder() {
        // Nothing pays in this test, so the purchase reports code 1 and echoes the product id and
        // the ext value.
        VALDARIXPlug.buyProduct("coins_100", "level3");
        VALDARIXPlug.login();
        idle();
        String pay = last("onPayResultCallback");
        assertTrue(pay, pay.contains("\"code\":1") && pay.contains("\"productID\":\"coins_100\"") && pay.contains("\"ext\":\"level3\""));
        assertTrue(last("onLoginFaildCallback").contains("\"code\":1"));

        // Takes the order id out of the pay script so the same order can be passed back below.
        Matcher orderId = Pattern.compile("\"orderId\":\"([^\"]+)\"").matcher(pay);
        assertTrue(orderId.find());
        VALDARIXPlug.notifyProductResult(orderId.group(1));
        VALDARIXPlug.getFailedOrders();
        idle();
        assertTrue(last("onNotifyResultCallback").contains("\"code\":1"));
        // The unpaid order is not listed as failed, so the orders array is empty.
        assertTrue(last("getFailedOrdersByPlatCallback").endsWith("{\"orders\":[]})"));
    }

    @Test
    public void switchedOffAdsAndIntervalHoldAdsBack() {
        // Only the third flag is on. The asserts show that interstitials still run while splash,
        // banner and video do not.
        VALDARIXPlug.initVALDARIX(false, false, true, false, false);
        idle();
        VALDARIXPlug.showBanner(0);
        VALDARIXPlug.playVideoAds();
        VALDARIXPlug.setTimeInterval(60);
        // Idling 61 s after setting a 60 s interval lets the first showInters through. The second
        // call right after it is held back, which leaves a single show callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        VALDARIXPlug.showInters();
        idle();
        VALDARIXPlug.showInters();
        idle();

        List<String> scripts = scripts();
        assertEquals(1, scripts.stream().filter(s -> s.contains("onInterstitialShowCallback")).count());
        assertTrue(scripts.stream().noneMatch(s -> s.contains("onSplashShowCallback") || s.contains("onBannerShowCallback")));
        // With video switched off, the reward callback reports code 1.
        assertTrue(last("onVideoRewardedCallback").endsWith("{\"code\":1})"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG).forEach(l -> scripts.add(l.msg));
        return scripts;
    }

    /**
     * Searches from the end, so the newest script for that callback is the one returned.
     */
    private static String last(String callback) {
        List<String> scripts = scripts();
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).contains("(\"" + callback + "\"")) {
                return scripts.get(i);
            }
        }
        throw new AssertionError(callback + " never reached JS: " + scripts);
    }
}
