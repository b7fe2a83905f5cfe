/*
 * Drives the app-store permit check end to end against a local permit server. Each test asks
 * AppStoreComplianceManager to jump to the market for a model, reads the error_code of the
 * lp_appstore_error event the library reports through LibHost, and checks which activity gets
 * started. setUp points the service provider at the local server and configures the library with
 * permit requests on; tearDown stops the server.
 */
package com.ss.android.downloadlib.addownload.compliance;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.android.ad.sdk.api.ServiceProvider;
import com.bytedance.android.ad.sdk.locator.ServiceLocator;
import com.bytedance.android.ad.sdk.server.AppStorePermitServer;
import com.bytedance.android.ad.sdk.server.AppStorePermitServer.Permit;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.LibHost;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.union.game.sdk.core.base.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ComplianceTest {
    private AppStorePermitServer server;
    private LibHost host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Permits are keyed by the model id as a string. Id 1 gets Permit(1, 1, null), id 2 gets
        // Permit(0, 1, ...) with a description URL, and any other id is unknown to the server.
        server = AppStorePermitServer.start(Map.of("1", new Permit(1, 1, null), "2", new Permit(0, 1, "http://127.0.0.1/desc/2")));
        ServiceProvider provider = new ServiceProvider();
        provider.setHostOverride("apps.example", server.getBaseUrl());
        ServiceLocator.register(ServiceProvider.class, provider);
        // With this setting an ad model asks for a permit and a non-ad model does not, as the
        // first test checks.
        host = LibHost.configure(new JSONObject("{\"request_appstore_permit\":1}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A model for package com.game; only the id and the ad flag vary between tests.
     */
    private static ModelBox box(long id, boolean ad) {
        return new ModelBox(new DownloadModel.Builder().id(id).isAd(ad).packageName("com.game")
                .downloadUrl("http://127.0.0.1/game.apk").deepLink(new DeepLink("http://127.0.0.1/lp")).build(), new DownloadController());
    }

    /**
     * Returns the reported error_code, for example -1 when the permit opened the market. Fails
     * with AssertionError if no lp_appstore_error event arrives.
     */
    private int outcome(ModelBox box) throws Exception {
        AppStoreComplianceManager.getInstance().jumpMarketByRequestAppStorePermit(activity, Uri.parse("market://details?id=com.game"), box);
        return host.await("lp_appstore_error").getExtJson().getInt("error_code");
    }

    private Intent nextStarted() throws InterruptedException {
        // The start can come after background work, so the main looper is idled and the check
        // repeated for about 10 s (100 tries, 100 ms apart) before null is returned.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void permitOpensTheMarket() throws Exception {
        assertFalse(AppStoreComplianceManager.getInstance().shouldRequestAppstorePermit(box(1, false)));
        ModelBox box = box(1, true);
        assertTrue(AppStoreComplianceManager.getInstance().shouldRequestAppstorePermit(box));
        // Registered so the permit result is written onto this stored model as well as onto the
        // box.
        NativeDownloadModel stored = new NativeDownloadModel(box.model);
        ModelManager.getInstance().addNativeModel(stored);
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.game"));
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = "com.market";
        resolveInfo.activityInfo.name = "com.market.Details";
        // Makes the market URI resolve to an activity, so the jump has somewhere to go.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, resolveInfo);

        assertEquals(-1, outcome(box));
        assertEquals(1, stored.getComplianceItem().getAppStorePermit());
        assertEquals(2, box.getController().getDownloadMode());
        assertEquals(market.getData(), nextStarted().getData());
        // Once the permit is recorded, the model no longer asks for one.
        assertFalse(AppStoreComplianceManager.getInstance().shouldRequestAppstorePermit(box));
    }

    @Test
    public void otherOutcomesFallBackToTheLandingPageFlow() throws Exception {
        // The same permit for id 1 gives 304 here, where neither a stored model nor a market
        // resolver is set up.
        assertEquals(304, outcome(box(1, true)));
        ModelBox refused = box(2, true);
        // Id 2's permit carries value 0 and a description URL, giving code 302; the description
        // page is then started for app_info_id 2.
        assertEquals(302, outcome(refused));
        assertEquals(0, refused.getComplianceItem().getAppStorePermit());
        Intent description = nextStarted();
        assertEquals(2, description.getLongExtra("app_info_id", 0));
        AppDescriptionInfoActivity page = Robolectric.buildActivity(AppDescriptionInfoActivity.class, description).setup().get();
        WebView webView = page.findViewById(R.id.description_webview);
        assertEquals("http://127.0.0.1/desc/2", shadowOf(webView).getLastLoadedUrl());
        // Id 3 is unknown to the server and gives 303; once the server is stopped, id 1 gives 305.
        assertEquals(303, outcome(box(3, true)));
        server.stop();
        assertEquals(305, outcome(box(1, true)));
    }

    @Test
    public void descriptionPageFromFeedReportsCloseAndFinishesWithoutUrl() throws Exception {
        // Opened from the feed with a URL and ad id 8. The back button then reports a close event
        // carrying that id and finishes the page.
        AppDescriptionInfoActivity.start(activity, "http://127.0.0.1/feed", 8, 9);
        AppDescriptionInfoActivity page = Robolectric.buildActivity(AppDescriptionInfoActivity.class, nextStarted()).setup().get();
        assertEquals("http://127.0.0.1/feed", shadowOf((WebView) page.findViewById(R.id.description_webview)).getLastLoadedUrl());
        page.findViewById(R.id.iv_description_back).performClick();
        assertEquals(8, host.await("lp_app_description_click_close").getAdId());
        assertTrue(page.isFinishing());

        // With an id for which no description URL was stored, the page finishes as soon as it is
        // set up.
        AppDescriptionInfoActivity.start(activity, 404);
        assertTrue(Robolectric.buildActivity(AppDescriptionInfoActivity.class, nextStarted()).setup().get().isFinishing());
    }
}
