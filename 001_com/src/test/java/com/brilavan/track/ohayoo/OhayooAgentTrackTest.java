/*
 * Checks that OhayooAgentTrack renames ad events from the map's ad_type and ad_pos, and adds the
 * ids set through Utils.setParams to every event. It also checks that the caller's pid and
 * event_name are dropped and that show_duration becomes a number.
 */
package com.brilavan.track.ohayoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.brilavan.core.kinetic.common.param.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OhayooAgentTrackTest {

    @Test
    public void adEventsAreRenamedAndClicksSentTwice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // These are the ids each tracked event must carry as pid, appid and lsn; the loop checks
        // them on all three lines.
        Utils.setParams("prj-7", "app-9", "lsn-1", "", "");
        HashMap<String, String> click = new HashMap<>();
        click.put("ad_type", "video");
        click.put("ad_pos", "home");
        click.put("event_name", "dnwx_clicked_ad");
        click.put("show_duration", "1500");
        // The caller's own pid must not survive: the loop expects prj-7 from setParams in its
        // place.
        click.put("pid", "caller");
        HashMap<String, String> loadFail = new HashMap<>();
        loadFail.put("ad_type", "banner");
        loadFail.put("ad_pos", "home");

        ShadowLog.clear(); // the app's own start has logged to AppLog already
        OhayooAgentTrack agent = new OhayooAgentTrack();
        agent.event(context, "dnwx_clicked_ad", click);
        agent.event(context, "dnwx_load_fail", loadFail);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppLog");
        assertEquals(3, logs.size());
        // One click yields two names, one by type and one by type plus position; the load
        // failure's name has default where its position would be.
        String[] names = {"ad_video_click", "ad_video_home_click", "ad_banner_default_loadfail"};
        for (int i = 0; i < 3; i++) {
            // Each line splits into three parts: the method word, the event name, and the JSON of
            // its params.
            String[] parts = logs.get(i).msg.split(" ", 3);
            assertEquals(names[i], parts[1]);
            JSONObject params = new JSONObject(parts[2]);
            assertEquals("prj-7", params.getString("pid"));
            assertEquals("app-9", params.getString("appid"));
            assertEquals("lsn-1", params.getString("lsn"));
            assertFalse(params.has("buy_id"));
            assertFalse(params.has("event_name"));
        }
        // show_duration goes in as the string 1500 and must come out as a JSON number. The int
        // here boxes to Integer, so a string or a Long would fail.
        assertEquals(1500, new JSONObject(logs.get(0).msg.split(" ", 3)[2]).get("show_duration"));
    }
}
