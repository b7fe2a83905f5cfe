/*
 * Shows three parts of the runtime base from the host's side: HTTP requests that
 * HttpRequest.Dispatcher routes to the network depend installed here, a HandlerChain run over two
 * handlers, and permission requests through PermissionUtils. The depend turns each HttpMethod into
 * an HttpURLConnection call against an in-process HttpServer. That server echoes the method, URI
 * and body, so the printed and asserted replies show what was sent. The network depend and the
 * permission depend are static settings, which is why each is set back to null once its part is
 * done.
 */
package com.bytedance.ies.android.base.runtime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.ies.android.base.runtime.a.HttpMethod;
import com.bytedance.ies.android.base.runtime.a.HttpRequest;
import com.bytedance.ies.android.base.runtime.a.Response;
import com.bytedance.ies.android.base.runtime.a.StreamResponse;
import com.bytedance.ies.android.base.runtime.b.ChainParams;
import com.bytedance.ies.android.base.runtime.b.HandlerChain;
import com.bytedance.ies.android.base.runtime.b.a.ChainHandler;
import com.bytedance.ies.android.base.runtime.depend.INetworkDepend;
import com.bytedance.ies.android.base.runtime.permission.PermissionFragment;
import com.bytedance.ies.android.base.runtime.permission.PermissionResultListener;
import com.bytedance.ies.android.base.runtime.permission.PermissionUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the host of the runtime base: hands in a network depend that sends each request with
 * HttpURLConnection to a server started here on 127.0.0.1, runs a chain of two handlers, and asks
 * for a permission through a host depend and through the runtime's own fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimeExample {

    /** The host's network stack. */
    static class UrlConnectionDepend implements INetworkDepend {
        /**
         * Opens a connection and sets it up, and for POST also writes the body, which has to
         * happen before getResponseCode is read. DOWNLOAD has no HTTP verb of its own and goes out
         * as GET, while every other method uses its enum name.
         */
        private HttpURLConnection open(HttpMethod method, HttpRequest request) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(method == HttpMethod.DOWNLOAD ? "GET" : method.name());
            if (method == HttpMethod.POST) {
                StringBuilder form = new StringBuilder();
                Map<String, String> params = request.getParams();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Parameters become key=value pairs joined with & and are not URL-encoded;
                        // the single entry level=3 gives the body level=3.
                        form.append(form.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
                    }
                }
                // An explicit request body takes precedence over the form built from the
                // parameters.
                byte[] body = request.getBody() != null ? request.getBody() : form.toString().getBytes(StandardCharsets.UTF_8);
                // Output has to be enabled before getOutputStream may be called.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            return connection;
        }

        @Override
        public Response requestForString(HttpMethod method, HttpRequest request) {
            try {
                HttpURLConnection connection = open(method, request);
                // Reading the status code sends the request if it has not gone out yet, and waits
                // for the reply.
                final int code = connection.getResponseCode();
                final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // HttpURLConnection reports the status line under a null key, which is
                    // skipped; repeated headers are joined with commas, and LinkedHashMap keeps
                    // their order.
                    if (header.getKey() != null) {
                        headers.put(header.getKey(), String.join(",", header.getValue()));
                    }
                }
                // A HEAD reply has no body, so its input stream is not read and the body is empty.
                final String body = method == HttpMethod.HEAD ? "" : read(connection.getInputStream());
                return new Response() {
                    public Integer getStatusCode() { return code; }
                    public LinkedHashMap<String, String> getHeaders() { return headers; }
                    public String getBody() { return body; }
                };
            } catch (final IOException e) {
                // An I/O failure is not thrown; it comes back as a Response whose getError returns
                // the exception, and the other getters are left to Response's defaults.
                return new Response() {
                    public Throwable getError() { return e; }
                };
            }
        }

        @Override
        public StreamResponse requestForStream(HttpMethod method, HttpRequest request) {
            try {
                final HttpURLConnection connection = open(method, request);
                final int code = connection.getResponseCode();
                // The stream is handed to the caller, who owns it; read in the test closes it once
                // it has been drained.
                final InputStream stream = connection.getInputStream();
                return new StreamResponse() {
                    public Integer getStatusCode() { return code; }
                    public InputStream getBodyStream() { return stream; }
                };
            } catch (IOException e) {
                // A failure gives null rather than an error response, so a caller of
                // downloadStream has to check for null.
                return null;
            }
        }
    }

    /**
     * Drains the stream to its end, closes it and decodes the bytes as UTF-8; both the depend and
     * the server handler use it.
     */
    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            stream.transferTo(out);
        }
        return out.toString("UTF-8");
    }

    static class NamedHandler extends ChainHandler {
        private final String name;
        private final boolean handles;

        NamedHandler(String name, boolean handles) {
            this.name = name;
            this.handles = handles;
        }

        public boolean canHandle() {
            // Both handlers accept any chain whose scheme parameter is game, so what sets them
            // apart is the result of handle.
            return getParams().get("scheme").equals("game");
        }

        public boolean handle() {
            System.out.println("handler " + name + " handles " + getParams().get("scheme") + ": " + handles);
            // Says whether this handler consumed the request: the example builds the first handler
            // with false and the second with true.
            return handles;
        }
    }

    @Test
    public void run() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL;
        // the backlog 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The echo is the method and URI with its query, plus the body when there is one, so a GET
        // of /info with level=3 answers GET /info?level=3.
        server.createContext("/", exchange -> {
            String requestBody = read(exchange.getRequestBody());
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + (requestBody.isEmpty() ? "" : " body=" + requestBody)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Game-Server", "local");
            // A length of -1 tells the server that no body follows, which matches the write
            // skipped for HEAD below.
            exchange.sendResponseHeaders(200, "HEAD".equals(exchange.getRequestMethod()) ? -1 : reply.length);
            if (!"HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseBody().write(reply);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Runs once before any depend is set, to print what the dispatcher returns without a
            // network stack.
            System.out.println("no depend set: " + new HttpRequest(base + "/info").executeForString());
            HttpRequest.Dispatcher.setNetworkDepend(new UrlConnectionDepend());
            Map<String, String> params = Collections.singletonMap("level", "3");
            // For GET the parameters go into the query string, as the assertion on the echoed URI
            // confirms.
            HttpRequest get = new HttpRequest(base + "/info").setParams(params);
            Response got = get.executeForString();
            System.out.println("GET " + get.getUrl() + " -> " + got.getStatusCode() + " " + got.getBody());
            // The same parameters on POST go into the form body instead, which gives POST /save
            // body=level=3.
            Response posted = new HttpRequest(base + "/save").setParams(params).postForString();
            System.out.println("POST -> " + posted.getStatusCode() + " " + posted.getBody());
            Response head = new HttpRequest(base + "/info").headForString();
            // The JDK server's Headers class stores a name with only its first letter upper case,
            // so the header arrives as X-game-server, and the copied map is looked up with exactly
            // that spelling.
            System.out.println("HEAD -> " + head.getStatusCode() + " X-Game-Server: " + head.getHeaders().get("X-game-server"));
            StreamResponse download = new HttpRequest(base + "/file.bin").downloadStream();
            System.out.println("DOWNLOAD -> " + download.getStatusCode() + " " + read(download.getBodyStream()));
            assertEquals("GET /info?level=3", got.getBody());
            assertEquals("POST /save body=level=3", posted.getBody());
        } finally {
            // The static depend is reset in finally so that later code in the same process does
            // not send requests through this one.
            HttpRequest.Dispatcher.setNetworkDepend(null);
            server.stop(0);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Both handlers accept the game scheme: the first returns false from handle and the second
        // returns true, and process returns the chain's outcome, which is printed.
        boolean handled = new HandlerChain.Builder(activity)
                .withParams(new ChainParams.ChainParamsBuilder().put("scheme", "game").build())
                .addHandler(new NamedHandler("first", false))
                .addHandler(new NamedHandler("second", true))
                .build().process();
        System.out.println("chain handled: " + handled);

        PermissionResultListener listener = new PermissionResultListener() {
            public void onPermissionsGranted() {
                System.out.println("permission granted");
            }

            public void onPermissionsDenied(String[] permissions) {
                System.out.println("permission denied " + Arrays.toString(permissions));
            }
        };
        String camera = Manifest.permission.CAMERA;
        System.out.println("has camera: " + PermissionUtils.INSTANCE.hasPermissions(activity, camera));
        // This host depend grants every requested permission inside the call and returns true, so
        // the first request is answered without a system dialog.
        RuntimeHolder.setPermissionDepend((act, callback, permissions) -> {
            System.out.println("host depend asked for " + Arrays.toString(permissions) + ", user grants them");
            callback.onPermissionsGrant(permissions);
            return true;
        });
        PermissionUtils.INSTANCE.requestPermission(activity, listener, camera);
        RuntimeHolder.setPermissionDepend(null);
        // With the depend removed, the same request falls back to the runtime's own
        // PermissionFragment under the tag base_permission_fragment, and its system request shows
        // up in Robolectric as a started activity for result.
        PermissionUtils.INSTANCE.requestPermission(activity, listener, camera);
        PermissionFragment fragment = (PermissionFragment)
                activity.getFragmentManager().findFragmentByTag("base_permission_fragment");
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("fragment asked the system: " + asked.getAction() + " "
                + Arrays.toString(asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + ", user denies");
        // The denial is delivered by hand with the request code PermissionUtils computes for this
        // permission array, so the fragment can match it to its pending request and tell the
        // listener.
        fragment.onRequestPermissionsResult(PermissionUtils.INSTANCE.computeRequestCode(new String[]{camera}),
                new String[]{camera}, new int[]{PackageManager.PERMISSION_DENIED});
    }
}
