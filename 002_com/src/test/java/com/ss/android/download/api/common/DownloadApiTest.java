/*
 * Tests the download API's default pieces under Robolectric. It covers app status tracking, seen
 * through DownloadCheckerFactory's default isAppBackground and DefaultAppStatusChecker, and event
 * routing from DefaultDownloadEventImpl to the EventLogService in ServiceLocator. It also runs
 * DefaultNetWorkImpl requests against a local HTTP server and checks that a TTDownloaderConfigure
 * build reaches the library's global state. Static state lasts between tests in one JVM, so tests
 * reset it by reflection or register services again before relying on it.
 */
package com.ss.android.download.api.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.bytedance.android.ad.sdk.api.EventLogService;
import com.bytedance.android.ad.sdk.api.ServiceProvider;
import com.bytedance.android.ad.sdk.locator.ServiceLocator;
import com.ss.android.download.api.config.DownloadCheckerFactory;
import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.download.api.model.AppUserInfo;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadlib.LibHost;
import com.ss.android.downloadlib.addownload.DownloadConfigureImpl;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.config.TTDownloaderConfigure;
import com.ss.android.downloadlib.addownload.upload.DeviceInfoReporter;
import com.ss.android.downloadlib.downloader.ChannelOverrideHandler;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.InitCompatibilityUtils;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadApiTest {

    /**
     * The background answer comes from the interface's default implementation; the channel check
     * returns a flag the test can flip.
     */
    static class Checker implements DownloadCheckerFactory {
        boolean channel;
        public boolean installInterceptChecker(boolean byUser) { return false; }
        public boolean isAppBackground() { return DefaultImpls.isAppBackground(this); }
        public boolean isOpenUpgradeChecker() { return false; }
        public boolean packageChannelNeedHandleChecker(DownloadInfo info) { return channel; }
    }

    /**
     * Puts each response body or error message on a queue, so the test thread can wait for
     * callbacks made on another thread.
     */
    static class Cb implements IHttpCallback {
        final LinkedBlockingQueue<Object> out = new LinkedBlockingQueue<>();
        public void onResponse(String response) { out.add(response); }
        public void onError(Throwable throwable) { out.add(throwable.getMessage()); }
        /**
         * Waits up to ten seconds and gives null on timeout, so a missing callback fails the
         * following assertEquals instead of hanging.
         */
        Object next() throws InterruptedException { return out.poll(10, TimeUnit.SECONDS); }
    }

    /** A private static field, opened so that a test can put back what a fresh process has. */
    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that class itself; setAccessible lets the
        // test read and set a private one.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Earlier runs in this JVM registered the checker on their own application and may have left an
     * activity started: start from a fresh process with the given importance.
     */
    private static void freshProcess(int importance) throws Exception {
        // Together the three fields give the checker the state a new process has: not set up,
        // background, and no started activities.
        field(DefaultAppStatusChecker.class, "sInit").setBoolean(null, false);
        field(DefaultAppStatusChecker.class, "mIsAppBackground").setBoolean(null, true);
        field(DefaultAppStatusChecker.class, "foregroundActivityCount").setInt(null, 0);
        // Robolectric's ActivityManager shadow reports this process list, so the chosen importance
        // is what the checker can read before any activity starts.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("p", Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(List.of(process));
    }

    @Test
    public void appStatusFollowsStartedActivities() throws Exception {
        // A cached process with no activity started reads as background.
        freshProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        new DownloadConfigureImpl(RuntimeEnvironment.getApplication());
        Checker checker = new Checker();
        assertTrue(checker.isAppBackground());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // After setup starts and resumes an activity, the app reads as foreground even though the
        // process importance is cached.
        assertFalse(checker.isAppBackground());
        // Stopping the only activity turns the answer back to background, and asking INSTANCE
        // directly gives the same answer the checker did.
        activity.pause().stop();
        assertTrue(DefaultAppStatusChecker.INSTANCE.isAppBackground());
    }

    @Test
    public void appStatusCountsAnActivityVisibleBeforeTheFirstCall() throws Exception {
        // The process is foreground and an activity is started before the first call, so the first
        // answer is foreground. It turns to background once that activity stops, which shows the
        // early activity was counted.
        freshProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        new DownloadConfigureImpl(RuntimeEnvironment.getApplication());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Checker checker = new Checker();
        assertFalse(checker.isAppBackground());
        activity.pause().stop();
        assertTrue(checker.isAppBackground());
    }

    @Test
    public void appStatusTurnsBackgroundWhenAFirstCallBeforeAnyActivityFoundTheProcessForeground() throws Exception {
        // Here the first call comes before any activity and finds the process foreground. After an
        // activity starts and stops, the answer is background, so that first reading does not
        // outlast tracked activities.
        freshProcess(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        new DownloadConfigureImpl(RuntimeEnvironment.getApplication());
        Checker checker = new Checker();
        assertFalse(checker.isAppBackground());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(checker.isAppBackground());
        activity.pause().stop();
        assertTrue(checker.isAppBackground());
    }

    @Test
    public void eventsGoToTheEventLogServiceAndFailWithoutIt() throws Exception {
        DefaultDownloadEventImpl impl = new DefaultDownloadEventImpl();
        // No event-log service, as before the ad SDK registers one (earlier runs in this JVM did).
        ((Map<?, ?>) field(ServiceLocator.class, "SERVICES").get(null)).remove(EventLogService.class);
        // Without the service, onEvent throws instead of dropping the event.
        assertThrows(Exception.class, () -> impl.onEvent(new DownloadEventModel.Builder().setLabel("x").build()));

        List<String> logged = new ArrayList<>();
        ServiceLocator.register(EventLogService.class, new EventLogService() {
            public void logV3Event(String name, JSONObject params) { logged.add("v3 " + name + params); }
            public void logAdEvent(String tag, String label, long adId, long extValue, JSONObject extJson, String category) {
                logged.add("ad " + tag + " " + label + " " + adId + " " + category);
            }
            public void logEvent(String label, JSONObject extJson) { logged.add("event " + label); }
        });
        // A v3 event goes to logV3Event with its name and params. An event with isAd set goes to
        // logAdEvent with tag, label, ad id and category. A plain event goes to logEvent with its
        // label only.
        impl.onV3Event(new DownloadEventModel.Builder().setV3EventName("click").setV3EventParams(new JSONObject("{\"a\":1}")).build());
        impl.onEvent(new DownloadEventModel.Builder().setIsAd(true).setTag("t").setLabel("show").setAdId(5).setCategory("c").build());
        impl.onEvent(new DownloadEventModel.Builder().setLabel("plain").build());
        assertEquals(List.of("v3 click{\"a\":1}", "ad t show 5 c", "event plain"), logged);
    }

    @Test
    public void networkRunsThroughTheServiceProvider() throws Exception {
        // Port 0 lets the system pick a free port, read back below. The echo handler answers with
        // the method, the raw query and the body, so each reply shows where the params went.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // A ServiceProvider is registered before the network calls, which the test name ties to
        // DefaultNetWorkImpl.
        ServiceLocator.register(ServiceProvider.class, new ServiceProvider());
        DefaultNetWorkImpl network = new DefaultNetWorkImpl();
        Cb cb = new Cb();
        try {
            network.execute("GET", base + "/echo?a=1", Map.of("b", "x y"), cb);
            // For GET the map is appended to the existing query with form encoding, giving
            // a=1&b=x+y. The body is empty, hence the trailing space.
            assertEquals("GET a=1&b=x+y ", cb.next());
            network.execute("POST", base + "/echo", Map.of("k", "v"), cb);
            // For POST the map goes into the body as k=v and the URL has no query, so getRawQuery
            // gives null.
            assertEquals("POST null k=v", cb.next());
            network.postBody(base + "/echo?q=1", "{}".getBytes(), "application/json", 0, cb);
            // postBody sends the bytes unchanged and keeps the URL's own query.
            assertEquals("POST q=1 {}", cb.next());
            network.execute("GET", base + "/missing", null, cb);
            // No context serves /missing, so the server answers 404 and the callback's onError
            // gets the message network error.
            assertEquals("network error", cb.next());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void configurationReachesTheLibrary() throws Exception {
        LibHost events = new LibHost();
        Checker checker = new Checker();
        TTDownloaderConfigure.Builder builder = new TTDownloaderConfigure.Builder();
        builder.setEventListener(events);
        builder.setNetworkFactory(new DefaultNetWorkImpl());
        // These flags turn on channel checking and the download and OS info reports that the later
        // asserts rely on.
        JSONObject settings = new JSONObject("{\"enable_check_and_write_channel\":1,\"report_download_info\":1,\"report_os_info\":1}");
        builder.setSettings(() -> settings);
        builder.setDownloadCheckerFactory(checker);
        builder.setAppUserInfo(new AppUserInfo.Builder().appId("1").userId("u").build());
        // The built configuration and a DownloadConfigureImpl are combined into the library's
        // global state, which the asserts below read back.
        InitCompatibilityUtils.combine(builder.build(), new DownloadConfigureImpl(RuntimeEnvironment.getApplication()));

        assertTrue(GlobalInfo.getDownloadNetworkFactory() instanceof DefaultNetWorkImpl);
        AdEventHandler.getInstance().sendEvent("e", null, 7);
        // An event sent through AdEventHandler reaches the LibHost listener with its ad id 7.
        assertEquals(7, events.await("e").getAdId());
        // With the report flags on, pure_mode is included; 4 is the value DownloadLibTest sees
        // while pure_mode_state is unset.
        assertEquals(4, DeviceInfoReporter.report().getInt("pure_mode"));
        DownloadInfo info = new DownloadInfo("http://127.0.0.1/app_offset_2.apk?append=c", "/none");
        // Channel checking is enabled in settings, yet needHandle still follows the factory's
        // packageChannelNeedHandleChecker: false until checker.channel is set.
        assertFalse(new ChannelOverrideHandler().needHandle(info));
        checker.channel = true;
        assertTrue(new ChannelOverrideHandler().needHandle(info));
    }
}
