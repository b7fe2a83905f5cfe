/*
 * Checks under Robolectric that OhayooAgent.event sends each event to AppLog, reading the lines
 * back from ShadowLog's AppLog tag. It covers an event with no value, one whose single value
 * becomes an attribute named after the event, and one with an empty map, which still sends an
 * empty JSON object.
 */
package com.brilavan.tj.ohayoo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OhayooAgentTest {

    @Test
    public void eventsReachAppLogWithTheirAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLog.clear(); // the app's own start has logged to AppLog already
        OhayooAgent agent = new OhayooAgent();
        agent.event(context, "start");
        agent.event(context, "level", "3");
        agent.event(context, "empty", new HashMap<String, String>());
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            sent.add(item.msg);
        }
        assertEquals(List.of("onEventV3 start", "onEventV3 level {\"level\":\"3\"}", "onEventV3 empty {}"), sent);
    }
}
