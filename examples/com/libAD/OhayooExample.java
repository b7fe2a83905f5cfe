/*
 * Hands one banner, one plaque and one video ADParam to the adapter through load and open calls in
 * the order a host would make them, with one shared listener that prints each callback. The
 * framework is started with the Application and given its parameters before any activity or
 * container exists. Time passes only through run, which advances the main looper's clock, so each
 * ad's timed steps happen during those calls. Both agent classes are then called directly, and the
 * entries logged under AppLog show which events reached the event pipeline.
 */
package com.libAD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.tj.ohayoo.OhayooAgent;
import com.brilavan.track.ohayoo.OhayooAgentTrack;
import com.libAD.adapter.OhayooAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/**
 * Plays the host ad framework: it starts the framework with the Application, builds a container
 * and one ad param per type, hands them to the Ohayoo adapter, then sends events through both
 * agents. Every outcome the params hear and every event AppLog receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class OhayooExample {

    /**
     * One static listener serves every param; print prefixes each line with the param's type and
     * code so that the outcomes of different ads can be told apart.
     */
    private static final ADParam.Listener PRINTER = new ADParam.Listener() {
        public void onLoaded(ADParam p) { print(p, "loaded"); }
        public void onShow(ADParam p) { print(p, "shown, slot " + p.getMediationSlotId() + " ecpm " + p.getMediationEcpm()); }
        public void onClicked(ADParam p) { print(p, "clicked"); }
        public void onOpenResult(ADParam p, boolean success, String errorCode, String message) {
            print(p, success ? "open success" : "open fail [" + errorCode + "] " + message);
        }
        public void onClosed(ADParam p) { print(p, "closed"); }
    };

    private static void print(ADParam p, String what) {
        System.out.println(">>> " + p.getType() + " " + p.getCode() + ": " + what);
    }

    private static void run(int seconds) {
        // idleFor with zero seconds still runs every task that is already due, which run(0) relies
        // on after the banner is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void hostCallsAdapterAndAgents() {
        ShadowLog.stream = System.out;
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        Utils.setParams("1001", "20001", "lsn-demo", "buy-demo", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADContainer container = new ADContainer(activity);
        OhayooAdapter adapter = new OhayooAdapter();

        ADParam banner = new ADParam(1, "banner-code", OhayooAdapter.TYPE_BANNER, PRINTER);
        adapter.loadAD(banner);
        adapter.openAD(banner, container);
        run(0);
        // The banner is found by its tag in the decor view, and it counts as shown only if it is
        // also attached to a window.
        View bannerView = activity.getWindow().getDecorView().findViewWithTag("lg_ad_banner");
        System.out.println(">>> banner view in the activity: " + (bannerView != null && bannerView.isAttachedToWindow()));
        bannerView.performClick();
        adapter.closeAD(banner);

        ADParam plaque = new ADParam(2, "plaque-code", OhayooAdapter.TYPE_PLAQUE, PRINTER);
        // The plaque is opened once before it is loaded, so the listener shows what an early open
        // reports; it is then loaded and opened properly, and 16 seconds pass.
        adapter.openAD(plaque, container);
        adapter.loadAD(plaque);
        adapter.openAD(plaque, container);
        run(16);

        ADParam video = new ADParam(3, "video-code", OhayooAdapter.TYPE_VIDEO, PRINTER);
        adapter.loadAD(video);
        adapter.openAD(video, container);
        run(16);
        // The video plays twice: after the first play has run for 16 seconds it is reloaded and
        // opened again, and one second later the view tagged lg_ad_skip is clicked and the latest
        // toast is printed.
        adapter.loadAD(video);
        adapter.openAD(video, container);
        run(1);
        activity.getWindow().getDecorView().findViewWithTag("lg_ad_skip").performClick();
        System.out.println(">>> toast: " + ShadowToast.getTextOfLatestToast());

        OhayooAgent agent = new OhayooAgent();
        agent.event(activity, "game_start");
        // event is called with a name alone and then with a name and one value.
        agent.event(activity, "level_up", "3");
        OhayooAgentTrack track = new OhayooAgentTrack();
        HashMap<String, String> show = new HashMap<>();
        show.put("ad_type", "video");
        show.put("ad_pos", "home");
        show.put("show_duration", "1500");
        // The tracking agent takes a whole map of string parameters for a single named event.
        track.event(activity, "dnwx_ad", show);

        // Every entry under the AppLog tag is printed, including those from the ad calls above.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            System.out.println(">>> AppLog received: " + item.msg);
        }
    }
}
