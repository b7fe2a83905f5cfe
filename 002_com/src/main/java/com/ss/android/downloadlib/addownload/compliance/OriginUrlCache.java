package com.ss.android.downloadlib.addownload.compliance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The original URL of a download URL that was changed (e.g. redirected), so that requests can name the
 * URL the ad gave.
 */
public class OriginUrlCache {

    private final Map<String, String> originUrls = new ConcurrentHashMap<>();

    private OriginUrlCache() {
    }

    public static OriginUrlCache getInstance() {
        return Holder.INSTANCE;
    }

    /** The original URL of url, or null when it has none. */
    public String getOriginUrl(String url) {
        return url == null ? null : originUrls.get(url);
    }

    private static class Holder {
        private static final OriginUrlCache INSTANCE = new OriginUrlCache();
    }
}
