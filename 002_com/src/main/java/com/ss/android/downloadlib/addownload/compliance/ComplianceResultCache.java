package com.ss.android.downloadlib.addownload.compliance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest compliance result of each model id, with the cid of the ad it came for.
 */
public class ComplianceResultCache {

    private final Map<Long, Entry> entries = new ConcurrentHashMap<>();

    private ComplianceResultCache() {
    }

    public static ComplianceResultCache getInstance() {
        return Holder.INSTANCE;
    }

    public void put(long id, long cid, ComplianceResult result) {
        entries.put(id, new Entry(cid, result));
    }

    public ComplianceResult.AuthInfo getAuthInfo(long id) {
        Entry entry = entries.get(id);
        return entry == null ? null : entry.result.getAuthInfo();
    }

    /** The cid of the ad cached for the id, or 0 when none is. */
    public long getCId(long id) {
        Entry entry = entries.get(id);
        return entry == null ? 0L : entry.cid;
    }

    private static class Entry {
        final long cid;
        final ComplianceResult result;

        Entry(long cid, ComplianceResult result) {
            this.cid = cid;
            this.result = result;
        }
    }

    private static class Holder {
        private static final ComplianceResultCache INSTANCE = new ComplianceResultCache();
    }
}
