/*
 * Starts MainActivity under the UserApp application, then makes in order the calls each engine's
 * script would make. First come loading, styling and data calls on JSBridge, then init, ad,
 * purchase and login calls on VALDARIXPlug. Between steps the main looper's clock is moved on so
 * delayed work runs. The splash dialog's state is printed after start-up, after styling and after
 * it is hidden. At the end exitApp is called and every message logged under the engine, privacy
 * and AppLog tags is printed, since the shadow log keeps them all from the whole run.
 */
package com.zallatra.adytumb;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.valdarix.plug.js.VALDARIXPlug;
import com.wccdyhm.qqers.R;
import com.weltaria.common.UserApp;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app as Android does (UserApp, then the launcher MainActivity), then plays the game
 * engines: the Laya engine's JS calls on JSBridge and the Cocos engine's JS calls on VALDARIXPlug.
 * It prints what comes back: the scripts each engine receives, the splash's state, the privacy
 * window and AppLog's init and events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserApp.class)
public class AppLauncher {

    /**
     * Moves the main looper's clock on by the given seconds and runs every task due in that span,
     * so delayed work started by a step can finish.
     */
    private static void run(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Reads the splash through MainActivity's static field, so the activity's start-up must have
     * set it. The background cast needs the root's background to be a ColorDrawable, and colours
     * print as 8 hex digits with alpha first.
     */
    private static void printSplash() {
        SplashDialog splash = MainActivity.mSplashDialog;
        TextView percent = splash.findViewById(R.id.splash_percent);
        TextView tips = splash.findViewById(R.id.splash_tips);
        int background = ((ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor();
        System.out.println(">>> splash: showing=" + splash.isShowing() + " percent=" + percent.getText()
                + " tip=" + tips.getText() + " text shown=" + (percent.getVisibility() == View.VISIBLE)
                + String.format(" font=#%08X background=#%08X", percent.getCurrentTextColor(), background));
    }

    /**
     * Messages are read back by log tag, so they show only if they were logged under these exact
     * tags. Every kept message for each tag is printed, not only new ones.
     */
    private static void printReceived() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConchJNI"))
            System.out.println(">>> Laya JS received: " + item.msg);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG))
            System.out.println(">>> Cocos JS received: " + item.msg);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LGSDKDevKit"))
            System.out.println(">>> privacy window: " + item.msg);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog"))
            System.out.println(">>> AppLog: " + item.msg);
    }

    @Test
    public void startAppAndPlayEngines() throws Exception {
        ShadowLog.stream = System.out;
        // setup runs create, start and resume. One second of looper time then lets start-up work
        // posted by the activity run before the splash is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1);
        printSplash();

        // The Laya engine loads the game and styles the splash.
        JSBridge.loading(12.5);
        // Tips go in as a JSON array of two strings. They, the two colours and showTextInfo are
        // all set between the 12.5 and 64.9 loading calls, and four seconds run before the splash
        // is printed.
        JSBridge.setTips(new JSONArray("[\"Tap to jump\",\"Collect the stars\"]"));
        JSBridge.setFontColor("#FFEE00");
        JSBridge.bgColor("#203040");
        JSBridge.showTextInfo(true);
        JSBridge.loading(64.9);
        run(4);
        printSplash();

        System.out.println(">>> GetABTest: " + JSBridge.GetABTest() + ", GetDeviceID: " + JSBridge.GetDeviceID());
        JSBridge.SaveData("coins", "120");
        JSBridge.GetData("coins");
        // Reads a key that was never saved, the missing-data case beside the saved coins key.
        JSBridge.GetData("never_saved");
        JSBridge.Log("level_start", "{\"level\":1}");
        // The activity's RewardID serves as the ad id for the request, send, show and show-end
        // events.
        JSBridge.LogoHayooGameRequest(activity.RewardID, "reward");
        JSBridge.LogoHayooGameSend(activity.RewardID, "reward", "0", "success");
        JSBridge.LogoHayooGameShow(activity.RewardID, "home", "home page", "reward", "home_1", "home");
        JSBridge.LogoHayooGameShowEnd(activity.RewardID, "success", "reward", "home_1", "home");
        JSBridge.ShowVideo("home_1");
        // Twenty seconds of looper time let any delayed work started by these calls run.
        run(20);

        // Loading reaches 100 before the splash is hidden, and the following print shows its state
        // once hidden.
        JSBridge.loading(100);
        JSBridge.hideSplash();
        JSBridge.openPersonSetting();
        run(1);
        printSplash();

        // The Cocos engine's side.
        VALDARIXPlug.initVALDARIX(true, true, true, true, true);
        // One second passes after init before the ad, purchase and login calls.
        run(1);
        VALDARIXPlug.showBanner(0);
        VALDARIXPlug.playVideoAds();
        VALDARIXPlug.buyProduct("coin_60", "order-1");
        VALDARIXPlug.login();
        // Twenty seconds let their delayed work run before the channel, video readiness and login
        // info are read.
        run(20);
        System.out.println(">>> Cocos getChannel: " + VALDARIXPlug.getChannel()
                + ", isVideoReady: " + VALDARIXPlug.isVideoReady()
                + ", getLoginUserInfo: " + VALDARIXPlug.getLoginUserInfo());

        JSBridge.exitApp();
        run(1);
        // Shows whether exitApp asked the activity to finish.
        System.out.println(">>> after exitApp the activity is finishing: " + activity.isFinishing());
        // Printed last, so the output covers every step above.
        printReceived();
    }
}
