/*
 * Tests download library pieces that read their settings through LibHost.configure. The device
 * info report is checked for how settings gate its fields. The AIDL client is checked as it binds
 * a market service and queues messages until connected. The channel override is checked as it
 * writes a value into a downloaded APK at an offset and reports the result. AB settings are
 * checked as they come from settings data and stored settings. Reflection resets singletons that
 * earlier tests in the same JVM left behind.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.SharedPreferencesStorage;
import com.bytedance.news.common.settings.internal.GlobalConfig;
import com.bytedance.news.common.settings.internal.LocalCache;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.addownload.upload.DeviceInfoReporter;
import com.ss.android.downloadlib.am.m2.AidlClient;
import com.ss.android.downloadlib.am.m2.AidlMsg;
import com.ss.android.downloadlib.am.m2.IAidlService;
import com.ss.android.downloadlib.am.m2.ICallback;
import com.ss.android.downloadlib.downloader.ChannelOverrideHandler;
import com.ss.android.downloadlib.settings.DownLoadSettingsSelf$$Impl;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadLibTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceInfoFollowsTheSettings() throws Exception {
        // ShadowStatFs uses 4096-byte blocks. 65536 × 256 blocks is 65536 MB in total, and 5120 ×
        // 256 available blocks is 5120 MB free, on both volumes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 65536 * 256, 0, 5120 * 256);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 65536 * 256, 0, 5120 * 256);
        LibHost.configure(new JSONObject());
        // With empty settings every field is gated off and the report is an empty object.
        assertEquals(0, DeviceInfoReporter.report().length());
        JSONObject info = DeviceInfoReporter.reportWithoutSettings();
        assertEquals(5120, info.getLong("su"));
        // su_pct is 5120 / 65536 = 0.078125, exact in binary, so the delta is 0.
        assertEquals(0.078125, info.getDouble("su_pct"), 0);
        assertEquals(4, info.getInt("pure_mode"));

        // Setting pure_mode_state to 1 changes the reported pure_mode from 4 to 3.
        Settings.Secure.putInt(app.getContentResolver(), "pure_mode_state", 1);
        LibHost.configure(new JSONObject("{\"report_download_info\":1,\"report_space_info\":1,\"report_os_info\":1,"
                + "\"report_download_info_min_available_size\":1000}"));
        info = DeviceInfoReporter.report();
        // Even with report_space_info on, su is absent when 5120 MB are free against a minimum of
        // 1000.
        assertFalse(info.has("su"));
        assertEquals(3, info.getInt("pure_mode"));
    }

    /**
     * A new client that has read no names yet, as in a process that never bound the market (earlier
     * runs in this JVM may have).
     */
    private static AidlClient freshAidlClient() throws Exception {
        Field instance = AidlClient.class.getDeclaredField("mInstance");
        Field action = AidlClient.class.getDeclaredField("ACTION");
        instance.setAccessible(true);
        action.setAccessible(true);
        // Clearing mInstance makes getInstance build a new client, and the empty ACTION lets the
        // names be read again from settings.
        instance.set(null, null);
        action.set(null, "");
        // q is the action and u the package that the client looks for; the service's intent filter
        // in the next test uses the same two.
        LibHost.configure(new JSONObject("{\"q\":\"com.market.AIDL\",\"u\":\"com.market\"}"));
        return AidlClient.getInstance();
    }

    @Test
    public void aidlQueuesUntilConnectedThenSends() throws Exception {
        AidlClient client = freshAidlClient();
        ComponentName service = new ComponentName("com.market", "com.market.AidlService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.market.AIDL"));
        List<AidlMsg> sent = new ArrayList<>();
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IAidlService.Stub() {
            public void doAction(AidlMsg msg, ICallback callback) { sent.add(msg); }
        });
        // init succeeds because a service in com.market answers the action com.market.AIDL.
        assertTrue(client.init(app, false));
        client.doAction(new AidlMsg(), null);
        client.doAction(new AidlMsg(), null);
        // Binding completes on the main looper, so both messages are still queued.
        assertTrue(sent.isEmpty());
        // Running the main looper connects the service, and the queued messages go out in order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sent.size());
        // The client fills sourceApk with the app's own package name.
        assertEquals(app.getPackageName(), sent.get(1).sourceApk);
        client.doAction(new AidlMsg(), null);
        // Once connected, a message is sent at once without waiting for the looper.
        assertEquals(3, sent.size());
        // Three messages used a single bound connection.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void aidlBindsNothingWithoutTheMarket() throws Exception {
        AidlClient client = freshAidlClient();
        // No service answers the action, so init fails, and a later doAction binds nothing.
        assertFalse(client.init(app, false));
        client.doAction(new AidlMsg(), null);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void channelIsWrittenAtItsOffsetAndReported() throws Exception {
        LibHost host = LibHost.configure(new JSONObject("{\"enable_channel_override\":1}"));
        File apk = File.createTempFile("game", ".apk");
        Files.writeString(apk.toPath(), "0123456789");
        String url = "http://127.0.0.1/game_offset_3.apk?append=AB";
        ModelManager.getInstance().addNativeModel(new NativeDownloadModel(new DownloadModel.Builder().id(11).downloadUrl(url).build()));
        DownloadInfo info = new DownloadInfo(url, apk.getPath());
        // The extra's offset 6 and value XY take precedence over the URL's offset 3 and append AB,
        // so 0123456789 becomes 012345XY89.
        info.setExtra("{\"override_offset\":6,\"override_value\":\"XY\"}");
        ChannelOverrideHandler handler = new ChannelOverrideHandler();
        assertTrue(handler.needHandle(info));
        handler.handle(info);
        assertEquals("012345XY89", Files.readString(apk.toPath()));
        DownloadEventModel event = host.await("channel_override_result");
        // The result event carries ad id 11 from the native model registered for this URL, and
        // fail_status 0 after the successful write.
        assertEquals(11, event.getAdId());
        assertEquals(0, event.getExtJson().getInt("fail_status"));

        info.setExtra(null);
        handler.handle(info);
        // With the extra cleared, the URL supplies offset 3 and value AB, so bytes 3 and 4 become
        // AB: 012AB5XY89.
        assertEquals("012AB5XY89", Files.readString(apk.toPath()));
        assertEquals("AB", host.await("channel_override_result").getExtJson().getString("override_value"));
    }

    @Test
    public void abSettingsComeFromStorageAndSettingsData() throws Exception {
        GlobalConfig.setContext(app);
        DownLoadSettingsSelf$$Impl settings = new DownLoadSettingsSelf$$Impl(new SharedPreferencesStorage(app, "download_settings"));
        // Nothing is stored yet, so there are no AB settings.
        assertNull(settings.getDownloadABSettings());
        settings.updateSettings(new SettingsData(new JSONObject("{\"bda_download_sdk_ab\":{\"x\":1}}"), "t1"));
        assertEquals(1, settings.getDownloadABSettings().getInt("x"));
        LocalCache.getInstance(app).saveLocalSettingsData(new SettingsData(new JSONObject("{\"bda_download_sdk_ab\":{\"x\":2}}"), "t2"), "bytedanceadsdk");
        // With null data, updateSettings reloads from LocalCache under bytedanceadsdk, so x goes
        // from 1 to 2.
        settings.updateSettings(null);
        assertEquals(2, settings.getDownloadABSettings().getInt("x"));
        LocalCache.getInstance(app).saveLocalSettingsData(new SettingsData(new JSONObject("{\"bda_download_sdk_ab\":{\"x\":3}}"), "t3"), "bytedanceadsdk");
        settings.updateSettings(null);
        // A new instance over the same storage reads 3, so the value was kept in SharedPreferences
        // and not only in memory.
        assertEquals(3, new DownLoadSettingsSelf$$Impl(new SharedPreferencesStorage(app, "download_settings")).getDownloadABSettings().getInt("x"));
    }
}
