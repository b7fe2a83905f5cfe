/*
 * Sets the download library up for Robolectric tests with this class as its event logger, and lets
 * a test block until an event with a given label arrives. Both logger callbacks feed the one queue
 * that await() drains, so configure() must run before the library reports anything.
 */
package com.ss.android.downloadlib;

import org.robolectric.RuntimeEnvironment;

import com.ss.android.download.api.common.DefaultNetWorkImpl;
import com.ss.android.download.api.config.DownloadEventLogger;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadlib.addownload.DownloadConfigureImpl;
import com.ss.android.downloadlib.addownload.config.TTDownloaderConfigure;
import com.ss.android.downloadlib.utils.InitCompatibilityUtils;

import org.json.JSONObject;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The host's part in the tests: configures the library as an ad SDK does, and records its events. */
public class LibHost implements DownloadEventLogger {
    public final LinkedBlockingQueue<DownloadEventModel> events = new LinkedBlockingQueue<>();

    /**
     * Hands the library the given settings through a supplier, with default networking and this
     * host as listener, merged with the default configure for the Robolectric application.
     */
    public static LibHost configure(JSONObject settings) {
        LibHost host = new LibHost();
        TTDownloaderConfigure.Builder builder = new TTDownloaderConfigure.Builder();
        builder.setEventListener(host);
        builder.setNetworkFactory(new DefaultNetWorkImpl());
        builder.setSettings(() -> settings);
        InitCompatibilityUtils.combine(builder.build(), new DownloadConfigureImpl(RuntimeEnvironment.getApplication()));
        return host;
    }

    /** The next event with the label, waiting up to 10 s. */
    public DownloadEventModel await(String label) throws InterruptedException {
        // Events with other labels are taken off the queue and dropped, so a later await cannot
        // find them. The 10 s limit applies to each poll, so a steady run of unrelated events can
        // stretch the wait.
        for (DownloadEventModel e; (e = events.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (label.equals(e.getLabel())) return e;
        }
        throw new AssertionError("no event " + label);
    }

    @Override public void onV3Event(DownloadEventModel eventModel) { events.add(eventModel); }

    @Override public void onEvent(DownloadEventModel eventModel) { events.add(eventModel); }
}
