/*
 * Tests that KSAdApp starts its SDK only once and only where it should, counting starts by the
 * "init appId=" lines logged under KsAdSDK.TAG. setUp clears both singletons and the log, so each
 * test counts from zero.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBiddingConfig;
import com.kwad.sdk.api.KsAdSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KSAdAppTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        KSAdApp.instance = null;
        DAUAdsApp.instance = null;
        ShadowLog.clear();
    }

    private static long inits() {
        // Each SDK start logs one line beginning with "init appId=", so this count equals the
        // number of starts.
        return ShadowLog.getLogsForTag(KsAdSDK.TAG).stream().filter(l -> l.msg.startsWith("init appId=")).count();
    }

    private static DAUAdPlatDistribConfig plat(int platId) {
        DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
        plat.platId = platId;
        plat.adIdVals = "ks_app,ks_pos";
        return plat;
    }

    @Test
    public void theRegisteredAppInitsTheSdkOnceForAllItsPlatformsAndBids() {
        // the asset names KSAdApp under "app", with KS platform 711 and bids 834 and 835
        DAUAdsApp.getInstance().initApplication(app);
        DAUBiddingConfig bid = new DAUBiddingConfig();
        bid.platformId = 834;
        bid.adIdVals = "ks_app,ks_bid";
        DAUAdsApp.getInstance().checkInitSDK(app, bid);
        // A direct initSDK with the same app id, after the registered app has already started the
        // SDK, must not log a second start.
        new KSAdApp().initSDK(app, "ks_app");
        assertEquals(1, inits());
    }

    @Test
    public void platformsInitOnlyForKsIdsAndInTheMainProcess() {
        // A process entry with this pid but a ":push" name makes the running code see itself
        // outside the main process.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":push", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        new KSAdApp().initAppPlatID(app, plat(711));
        new KSAdApp().initAppPlatID(app, plat(725));
        // Neither call starts the SDK while the process is not the main one.
        assertEquals(0, inits());

        // Renaming the same entry to the bare package name makes this the main process.
        other.processName = app.getPackageName();
        new KSAdApp().initAppPlatID(app, plat(725));
        // Platform 725 still starts nothing in the main process, so here the platform id decides,
        // and 774 does start it.
        assertEquals(0, inits());
        new KSAdApp().initAppPlatID(app, plat(774));
        assertEquals(1, inits());
    }
}
