/*
 * Checks that HandlerChain asks its handlers in the order they were added and stops at the first
 * one whose handle returns true. A chain where no handler succeeds makes process return false.
 * Each canHandle call records the handler's name with the chain param k, which shows that the
 * params reach every handler asked.
 */
package com.bytedance.ies.android.base.runtime.b;

import static org.junit.Assert.*;

import com.bytedance.ies.android.base.runtime.b.a.ChainHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandlerChainTest {

    private final List<String> ran = new ArrayList<>();

    private ChainHandler handler(final String name, final boolean can, final boolean handled) {
        return new ChainHandler() {
            public boolean canHandle() {
                // Only canHandle calls are recorded, so skip shows though it declines, and never
                // is absent because the chain stopped at ok.
                ran.add(name + ":" + getParams().get("k"));
                return can;
            }

            public boolean handle() {
                return handled;
            }
        };
    }

    @Test
    public void runsInOrderAndStopsAtTheFirstThatHandles() {
        HandlerChain chain = new HandlerChain.Builder(RuntimeEnvironment.getApplication())
                .withParams(new ChainParams.ChainParamsBuilder().put("k", "v").build())
                .addHandler(handler("skip", false, true))
                .addHandler(handler("fail", true, false))
                .addHandler(handler("ok", true, true))
                .addHandler(handler("never", true, true))
                .build();
        assertTrue(chain.process());
        // fail can handle, but its handle returns false, so the chain goes on to ok.
        assertEquals(List.of("skip:v", "fail:v", "ok:v"), ran);
        assertFalse(new HandlerChain.Builder(RuntimeEnvironment.getApplication())
                .addHandler(handler("fail", true, false)).build().process());
    }
}
