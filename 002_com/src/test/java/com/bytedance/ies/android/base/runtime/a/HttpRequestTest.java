/*
 * Checks that HttpRequest hands each call to the network depend installed on its Dispatcher and
 * sends the right method and final URL. GET folds params into the query, while POST keeps the bare
 * URL. The depend is static, so tearDown clears it after the test.
 */
package com.bytedance.ies.android.base.runtime.a;

import static org.junit.Assert.*;

import com.bytedance.ies.android.base.runtime.depend.INetworkDepend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    @After
    public void tearDown() {
        HttpRequest.Dispatcher.setNetworkDepend(null);
    }

    @Test
    public void getFoldsParamsIntoUrlAndEveryMethodReachesTheDepend() {
        // With no depend installed, executeForString yields null rather than throwing.
        assertNull(new HttpRequest("http://h/p").executeForString());
        final List<String> seen = new ArrayList<>();
        HttpRequest.Dispatcher.setNetworkDepend(new INetworkDepend() {
            public Response requestForString(HttpMethod method, HttpRequest request) {
                seen.add(method + " " + request.getUrl());
                return null;
            }

            public StreamResponse requestForStream(HttpMethod method, HttpRequest request) {
                seen.add(method + " " + request.getUrl());
                return null;
            }
        });
        new HttpRequest("http://h/p?a=1").setParams(Collections.singletonMap("q", "x y")).executeForString();
        new HttpRequest("http://h/p").setParams(Collections.singletonMap("q", "1")).executeForStream();
        new HttpRequest("http://h/p").setParams(Collections.singletonMap("q", "1")).postForString();
        new HttpRequest("http://h/p").postForStream();
        new HttpRequest("http://h/p").headForString();
        new HttpRequest("http://h/f").downloadStream();
        assertEquals(List.of("GET http://h/p?a=1&q=x+y", "GET http://h/p?q=1", "POST http://h/p",
                "POST http://h/p", "HEAD http://h/p", "DOWNLOAD http://h/f"), seen);
    }
}
