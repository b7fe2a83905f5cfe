/*
 * Drives one interstitial adapter and one splash adapter the way the mediation host would, without
 * the host's own scheduling. Each adapter class is found by its ADPLAT_ID in DAUAdzManager's
 * adapter table and built by reflection from the zone config and that zone's entry for the
 * platform. It is then requested, shown, clicked and closed. Outcomes reach the example through
 * PrintingListener and the printed view state. Time moves only through idle, which advances the
 * main looper together with real time.
 */
package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.sdk.DAUAdzManager;
import com.kwad.sdk.api.KsAdSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/**
 * Plays the mediation host: reads the ad-zone configs, builds the adapter that the config names for
 * one interstitial platform and one splash platform, requests, shows, clicks and closes each, and
 * prints what the adapters tell it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdMediationExample {

    @Test
    public void run() throws Exception {
        // the app's start (UserApp -> DAUAdsApp.initApplication) has run the app classes of the config
        ShadowLog.getLogsForTag(KsAdSDK.TAG).forEach(l -> System.out.println("app start: " + l.msg));
        // Log calls from here on are streamed as they happen; the entries captured during app
        // start were printed by the line above.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DAUAdzManager host = DAUAdzManager.getInstance();
        System.out.println("host: adapter classes " + host.getAdapterClass());

        // interstitial: the JD platform (725) of zone inters_main
        DAUInterstitialConfig intersZone = (DAUInterstitialConfig) host.adzConfigs.get("inters_main");
        // The constructor is looked up by its exact parameter types, so these four classes must
        // match the adapter's declared constructor in order.
        DAUInterstitialAdapter inters = (DAUInterstitialAdapter) adapterFor("inters", 725)
                .getConstructor(android.content.Context.class, DAUInterstitialConfig.class, DAUAdPlatDistribConfig.class,
                        DAUInterstitialCoreListener.class)
                .newInstance(activity, intersZone, plat(intersZone, 725), new PrintingListener("inters"));
        // handle starts the request and its return value is printed; isLoaded is read only after a
        // second of idling.
        System.out.println("host: inters request started " + inters.handle());
        idle(Duration.ofSeconds(1));
        System.out.println("host: inters loaded " + inters.isLoaded());
        inters.startShowAd();
        idle(Duration.ofMillis(100));
        // The parent of view 1001 is taken as the overlay, so that after the click on view 1001
        // every Button beside it is clicked too.
        ViewGroup overlay = (ViewGroup) activity.findViewById(1001).getParent();
        activity.findViewById(1001).performClick();
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i) instanceof Button) {
                overlay.getChildAt(i).performClick();
            }
        }
        // Called after the clicks, then idled so that anything it posts to the main looper runs.
        inters.onFinishClearCache();
        idle(Duration.ofMillis(100));

        // splash: the TT platform (781) of zone splash_main, drawn into the host's root view
        DAUSplashConfig splashZone = (DAUSplashConfig) host.adzConfigs.get("splash_main");
        // The splash adapter draws into a view the host supplies, here a full-size RelativeLayout
        // added on top of the activity's content.
        RelativeLayout rootView = new RelativeLayout(activity);
        activity.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        DAUSplashAdapter splash = (DAUSplashAdapter) adapterFor("splash", 781)
                .getConstructor(ViewGroup.class, android.content.Context.class, DAUSplashConfig.class,
                        DAUAdPlatDistribConfig.class, DAUSplashCoreListener.class)
                .newInstance(rootView, activity, splashZone, plat(splashZone, 781), new PrintingListener("splash"));
        System.out.println("host: splash request started " + splash.handle());
        idle(Duration.ofSeconds(1));
        splash.startShowAd();
        idle(Duration.ofMillis(100));
        System.out.println("host: splash views " + rootView.getChildCount());
        ((ViewGroup) rootView.getChildAt(0)).getChildAt(0).performClick();
        // Six one-second steps, each followed by a search for the countdown, print its text at
        // each step, or gone once no matching view remains.
        for (int s = 0; s < 6; s++) {
            idle(Duration.ofSeconds(1));
            TextView countDown = findCountDown(rootView);
            System.out.println("host: splash countdown " + (countDown == null ? "gone" : countDown.getText()));
        }
        System.out.println("host: splash root visible " + (rootView.getVisibility() == View.VISIBLE));
    }

    /**
     * Returns the first class registered for the type whose public static ADPLAT_ID equals platId;
     * getField throws if a class has no such field, and no match throws IllegalStateException.
     */
    private static Class<?> adapterFor(String type, int platId) throws Exception {
        List<Class<?>> classes = DAUAdzManager.getInstance().getAdapterClass().get(type);
        for (Class<?> c : classes) {
            if (c.getField("ADPLAT_ID").getInt(null) == platId) {
                return c;
            }
        }
        throw new IllegalStateException("no " + type + " adapter for " + platId);
    }

    /**
     * Picks the zone's distribution entry for the platform, which the adapter constructor needs
     * next to the zone itself.
     */
    private static DAUAdPlatDistribConfig plat(DAUAdzBaseConfig zone, int platId) {
        for (DAUAdPlatDistribConfig p : zone.adPlatDistribConfigs) {
            if (p.platId == platId) {
                return p;
            }
        }
        throw new IllegalStateException("zone " + zone.adzId + " has no platform " + platId);
    }

    /**
     * Finds the countdown by shape rather than by id: a RelativeLayout child of the root with a
     * background and exactly two children, whose first child is cast to TextView.
     */
    private static TextView findCountDown(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof RelativeLayout && child.getBackground() != null
                    && ((RelativeLayout) child).getChildCount() == 2) {
                return (TextView) ((RelativeLayout) child).getChildAt(0);
            }
        }
        return null;
    }

    /** Timers of the splash countdown run on their own thread and post back to the main looper. */
    private static void idle(Duration d) throws InterruptedException {
        // Each step sleeps 100 ms of real time and then moves the looper clock by the same amount,
        // so one second takes ten steps and any duration under 200 ms gets a single step.
        long steps = Math.max(1, d.toMillis() / 100);
        for (long i = 0; i < steps; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * One class serves both listener interfaces, and name tells the interstitial and splash output
     * apart.
     */
    private static class PrintingListener implements DAUInterstitialCoreListener, DAUSplashCoreListener {
        private final String name;

        PrintingListener(String name) {
            this.name = name;
        }

        @Override
        public void onReceiveAdSuccess() {
            System.out.println("host: " + name + " loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            System.out.println("host: " + name + " failed: " + error);
        }

        @Override
        public void onShowAd() {
            System.out.println("host: " + name + " shown");
        }

        @Override
        public void onClickAd() {
            System.out.println("host: " + name + " clicked");
        }

        @Override
        public void onCloseAd() {
            System.out.println("host: " + name + " closed");
        }
    }
}
