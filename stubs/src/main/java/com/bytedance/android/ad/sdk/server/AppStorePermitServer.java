/*
 * Stand-in for the ad platform's app-store compliance server (POST /customer/api/app/appstore_permit),
 * which can't be had here: a small HTTP server on 127.0.0.1 that answers from the permit table it is
 * started with. The request's JSON body names the ad by "id"; an id in the table gets
 * {"appstore_permit", "market_online_status", "auth_info": {"desc_url"}}, any other id an empty body.
 * Point the library's host at getBaseUrl() with ServiceProvider.setHostOverride.
 */
package com.bytedance.android.ad.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AppStorePermitServer {

    public static final String PATH = "/customer/api/app/appstore_permit";

    /** One row of the permit table. */
    public static class Permit {
        final int appstorePermit;
        final int marketOnlineStatus;
        final String descUrl;

        public Permit(int appstorePermit, int marketOnlineStatus, String descUrl) {
            this.appstorePermit = appstorePermit;
            this.marketOnlineStatus = marketOnlineStatus;
            this.descUrl = descUrl;
        }
    }

    private final HttpServer server;
    private final Map<String, Permit> permits;

    private AppStorePermitServer(Map<String, Permit> permits) throws IOException {
        this.permits = new HashMap<>(permits);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Starts the server on a free port of 127.0.0.1; the table maps ad ids to their permits. */
    public static AppStorePermitServer start(Map<String, Permit> permits) throws IOException {
        return new AppStorePermitServer(permits);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer = "";
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Permit permit = permits.get(new JSONObject(body).optString("id"));
                if (permit != null) {
                    JSONObject authInfo = new JSONObject();
                    authInfo.put("desc_url", permit.descUrl);
                    JSONObject result = new JSONObject();
                    result.put("appstore_permit", permit.appstorePermit);
                    result.put("market_online_status", permit.marketOnlineStatus);
                    result.put("auth_info", authInfo);
                    answer = result.toString();
                }
            }
        } catch (Exception e) {
            status = 400;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
