package com.jh.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUSplashCoreListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's side in the adapter tests: records what an adapter tells it. */
class RecordingListener implements DAUInterstitialCoreListener, DAUSplashCoreListener {
    final List<String> events = new ArrayList<>();

    public void onReceiveAdSuccess() {
        events.add("success");
    }

    public void onReceiveAdFailed(String error) {
        events.add("fail:" + error);
    }

    public void onShowAd() {
        events.add("show");
    }

    public void onClickAd() {
        events.add("click");
    }

    public void onCloseAd() {
        events.add("close");
    }

    /** Runs the main looper for ms, also letting timer and network threads post to it. */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
