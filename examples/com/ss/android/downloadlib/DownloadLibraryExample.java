/*
 * Sets up the download library the way an ad SDK host would, then runs its jobs in numbered steps
 * and prints each result. A permit server and an echo HttpServer run in process, and the host
 * override sends the service provider's app-store requests to the permit server. Configuration
 * goes in once through TTDownloaderConfigure and InitCompatibilityUtils.combine, and the later
 * steps read it back through GlobalInfo and the JSON settings, so that step has to come first.
 * Some jobs finish off the test thread. The code waits for them with a latch, with awaitLog
 * polling the event-log entries, or by idling the main looper in a loop.
 */
package com.ss.android.downloadlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.android.ad.sdk.api.EventLogService;
import com.bytedance.android.ad.sdk.api.ServiceProvider;
import com.bytedance.android.ad.sdk.locator.ServiceLocator;
import com.bytedance.android.ad.sdk.server.AppStorePermitServer;
import com.bytedance.android.ad.sdk.server.AppStorePermitServer.Permit;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.SharedPreferencesStorage;
import com.bytedance.news.common.settings.internal.GlobalConfig;
import com.ss.android.download.api.common.DefaultDownloadEventImpl;
import com.ss.android.download.api.common.DefaultNetWorkImpl;
import com.ss.android.download.api.config.DownloadCheckerFactory;
import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.AppUserInfo;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadlib.addownload.DownloadConfigureImpl;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.compliance.AppDescriptionInfoActivity;
import com.ss.android.downloadlib.addownload.compliance.AppStoreComplianceManager;
import com.ss.android.downloadlib.addownload.config.TTDownloaderConfigure;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.upload.DeviceInfoReporter;
import com.ss.android.downloadlib.am.m2.AidlClient;
import com.ss.android.downloadlib.am.m2.AidlMsg;
import com.ss.android.downloadlib.am.m2.IAidlService;
import com.ss.android.downloadlib.am.m2.ICallback;
import com.ss.android.downloadlib.downloader.ChannelOverrideHandler;
import com.ss.android.downloadlib.settings.DownLoadSettingsSelf$$Impl;
import com.ss.android.downloadlib.utils.InitCompatibilityUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.union.game.sdk.core.base.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Plays the ad SDK: registers its services, configures the download library and runs its jobs. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLibraryExample {

    /** The ad SDK's checker: answers from the library's defaults, and lets every package channel be written. */
    static class AdSdkChecker implements DownloadCheckerFactory {
        /**
         * Install interception is never requested and the upgrade checker stays off, while
         * isAppBackground delegates to DefaultImpls for the interface's shared implementation.
         */
        public boolean installInterceptChecker(boolean byUser) { return false; }
        public boolean isAppBackground() { return DefaultImpls.isAppBackground(this); }
        public boolean isOpenUpgradeChecker() { return false; }
        public boolean packageChannelNeedHandleChecker(DownloadInfo info) { return true; }
    }

    static class PrintCallback implements IHttpCallback {
        /**
         * Counted down once on either a response or an error, so a caller can wait for one request
         * with await.
         */
        final CountDownLatch done = new CountDownLatch(1);
        final String name;
        PrintCallback(String name) { this.name = name; }
        public void onResponse(String response) { System.out.println(name + " -> " + response); done.countDown(); }
        public void onError(Throwable throwable) { System.out.println(name + " -> error " + throwable.getMessage()); done.countDown(); }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // The servers: the compliance stand-in with its permit table, and an echo server for plain requests.
        AppStorePermitServer compliance = AppStorePermitServer.start(Map.of(
                "1", new Permit(1, 1, null), "2", new Permit(0, 1, "http://127.0.0.1/desc/2")));
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/echo", exchange -> {
            // The echo returns the method, raw query and body, so each printed network response
            // shows where the library put its parameters.
            byte[] answer = (exchange.getRequestMethod() + " query=" + exchange.getRequestURI().getRawQuery() + " body="
                    + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            // The length is known in advance, so the reply is sent with a fixed length rather than
            // chunked.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        echo.start();
        String echoUrl = "http://127.0.0.1:" + echo.getAddress().getPort() + "/echo";

        // 12. The ad SDK registers its services and configures the library.
        ServiceProvider serviceProvider = new ServiceProvider();
        // The app-store host is redirected to the permit server's own base URL.
        serviceProvider.setHostOverride("apps.example", compliance.getBaseUrl());
        // Both services are registered before the library is configured, so library code that
        // looks them up through ServiceLocator finds them.
        ServiceLocator.register(ServiceProvider.class, serviceProvider);
        ServiceLocator.register(EventLogService.class, new EventLogService());
        // The flags set to 1 switch on the permit request, channel writing and the three
        // device-info reports used in steps 13, 15 and 17; q and u equal the action and package
        // registered for the market service in step 16.
        JSONObject settings = new JSONObject("{\"request_appstore_permit\":1,\"enable_check_and_write_channel\":1,"
                + "\"report_download_info\":1,\"report_space_info\":1,\"report_os_info\":1,"
                + "\"q\":\"com.market.AIDL\",\"u\":\"com.market\"}");
        TTDownloaderConfigure.Builder builder = new TTDownloaderConfigure.Builder();
        builder.setNetworkFactory(new DefaultNetWorkImpl());
        builder.setEventListener(new DefaultDownloadEventImpl());
        builder.setSettings(() -> settings);
        builder.setDownloadCheckerFactory(new AdSdkChecker());
        builder.setAppUserInfo(new AppUserInfo.Builder().appId("100001").appName("qqers").channel("official").userId("u1").build());
        // combine merges the built configuration with a DownloadConfigureImpl for the application,
        // and the print reads the result back through GlobalInfo.
        InitCompatibilityUtils.combine(builder.build(), new DownloadConfigureImpl(app));
        System.out.println("12. network " + GlobalInfo.getDownloadNetworkFactory().getClass().getSimpleName()
                + ", settings " + GlobalInfo.getDownloadSettings());

        // 9. App status. The host reports its process as in the background until an activity starts.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("p", android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // setProcesses replaces the ActivityManager's process list with this single entry for the
        // current pid.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        AdSdkChecker checker = new AdSdkChecker();
        System.out.println("9. background before an activity: " + checker.isAppBackground());
        // The controller is kept, because steps 13 and 14 use its activity for the market jump and
        // the started activity.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        System.out.println("9. background with an activity started: " + checker.isAppBackground());

        // 10. Events through the event-log service.
        DefaultDownloadEventImpl events = new DefaultDownloadEventImpl();
        // A v3 event carries a name and a JSON object; the ad event below has a tag, label, ad id
        // and category, and the last event has only a label.
        events.onV3Event(new DownloadEventModel.Builder().setV3EventName("download_start").setV3EventParams(new JSONObject("{\"id\":1}")).build());
        events.onEvent(new DownloadEventModel.Builder().setIsAd(true).setTag("download_ad").setLabel("click").setAdId(1).setCategory("download").build());
        events.onEvent(new DownloadEventModel.Builder().setLabel("plain_event").build());

        // 11. Network.
        DefaultNetWorkImpl network = new DefaultNetWorkImpl();
        // The echoed query and body show where each method puts the parameter map.
        network.execute("GET", echoUrl + "?a=1", Map.of("b", "2"), new PrintCallback("11. GET"));
        network.execute("POST", echoUrl, Map.of("k", "v"), new PrintCallback("11. POST"));
        PrintCallback postBody = new PrintCallback("11. postBody");
        network.postBody(echoUrl, "{\"x\":1}".getBytes(), "application/json", 0, postBody);
        // Only the last request is awaited, for up to ten seconds, and the GET and POST answers
        // print whenever they arrive.
        postBody.done.await(10, TimeUnit.SECONDS);

        // 13. App-store compliance: 304 (permitted, no market here), 302 (refused), 303 (unknown ad).
        for (long id = 1; id <= 3; id++) {
            ModelBox box = new ModelBox(new DownloadModel.Builder().id(id).isAd(true).packageName("com.game" + id)
                    .downloadUrl("http://127.0.0.1/game.apk").deepLink(new DeepLink("http://127.0.0.1/lp")).build(),
                    new DownloadController());
            System.out.println("13. ad " + id + " asks for a permit: " + AppStoreComplianceManager.getInstance().shouldRequestAppstorePermit(box));
            // Each ad gets a fresh ModelBox, and after each jump the loop waits for a new
            // event-log line with an error_code, so the next ad starts only after the previous
            // outcome was logged.
            AppStoreComplianceManager.getInstance().jumpMarketByRequestAppStorePermit(host.get(), Uri.parse("market://details?id=com.game" + id), box);
            awaitLog("\"error_code\":");
        }

        // 14. The refused ad's landing-page flow opens its description page.
        Intent description = null;
        // Polls up to 100 times, about ten seconds in all, idling the main looper each time,
        // because the description page may be started only after work that finishes later.
        for (int i = 0; i < 100 && description == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            description = shadowOf(host.get()).getNextStartedActivity();
            Thread.sleep(100);
        }
        // The captured intent launches the description activity, its WebView's last loaded URL
        // shows the page it was sent to, and back then closes it.
        AppDescriptionInfoActivity page = Robolectric.buildActivity(AppDescriptionInfoActivity.class, description).setup().get();
        System.out.println("14. description page shows " + shadowOf((WebView) page.findViewById(R.id.description_webview)).getLastLoadedUrl());
        page.onBackPressed();

        // 15. Device info.
        System.out.println("15. device info " + DeviceInfoReporter.report() + ", without settings " + DeviceInfoReporter.reportWithoutSettings());

        // 16. The market's service over AIDL.
        ComponentName marketService = new ComponentName("com.market", "com.market.AidlService");
        // The market service is declared with an intent filter for its action, and binding to it
        // returns the stub below, so the client can resolve it and connect.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(marketService);
        shadowOf(app.getPackageManager()).addIntentFilterForService(marketService, new IntentFilter("com.market.AIDL"));
        shadowOf(app).setComponentNameAndServiceForBindService(marketService, new IAidlService.Stub() {
            public void doAction(AidlMsg msg, ICallback callback) {
                System.out.println("16. market service got a request from " + msg.sourceApk);
            }
        });
        // init starts the bind, and a doAction made before the connection exists is queued; idling
        // the main looper delivers the connection, so the queued request reaches the stub.
        System.out.println("16. bind started: " + AidlClient.getInstance().init(app, false));
        AidlClient.getInstance().doAction(new AidlMsg(), null);
        System.out.println("16. request queued, connecting");
        shadowOf(Looper.getMainLooper()).idle();

        // 17. Channel written into a finished download.
        File apk = File.createTempFile("game", ".apk");
        Files.writeString(apk.toPath(), "PK..........");
        // The download URL carries an append query parameter, and the file is printed afterwards
        // to show what the handler wrote.
        DownloadInfo info = new DownloadInfo("http://127.0.0.1/game_offset_4.apk?append=official", apk.getPath());
        ChannelOverrideHandler channel = new ChannelOverrideHandler();
        if (channel.needHandle(info)) {
            channel.handle(info);
        }
        System.out.println("17. file now " + Files.readString(apk.toPath()));

        // 18. AB settings.
        GlobalConfig.setContext(app);
        DownLoadSettingsSelf$$Impl abSettings = new DownLoadSettingsSelf$$Impl(new SharedPreferencesStorage(app, "download_settings"));
        // The settings data holds the JSON under bda_download_sdk_ab together with a token, and
        // getDownloadABSettings reads back what updateSettings stored.
        abSettings.updateSettings(new SettingsData(new JSONObject("{\"bda_download_sdk_ab\":{\"new_flow\":1}}"), "token-1"));
        System.out.println("18. AB settings " + abSettings.getDownloadABSettings());

        compliance.stop();
        echo.stop(0);
    }

    /**
     * Index of the first event-log entry not yet examined, kept across calls so that each awaitLog
     * matches only lines logged after the previous match.
     */
    private int seenLogs;

    /** Waits until the event-log service logs a new line with the text. */
    private void awaitLog(String text) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about ten seconds; on timeout it returns without failing.
        for (int i = 0; i < 100; i++) {
            var logs = ShadowLog.getLogsForTag("EventLogService");
            for (; seenLogs < logs.size(); seenLogs++) {
                if (logs.get(seenLogs).msg.contains(text)) {
                    // The matched line is marked as seen before returning, because the return
                    // skips the loop's own increment.
                    seenLogs++;
                    return;
                }
            }
            Thread.sleep(100);
        }
    }
}
