package com.ss.android.downloadlib.addownload.compliance;

import org.json.JSONObject;

/**
 * The compliance server's answer for one ad: whether the app store is permitted, whether the app is
 * online there, and the app's auth info (its description page).
 */
public class ComplianceResult {

    private int appstorePermit;
    private int marketOnlineStatus;
    private AuthInfo authInfo;

    /** Parses the server's JSON; what is missing or unreadable stays 0 or null. */
    public static ComplianceResult fromJson(String json) {
        ComplianceResult result = new ComplianceResult();
        try {
            JSONObject jsonObject = new JSONObject(json);
            result.appstorePermit = jsonObject.optInt("appstore_permit", 0);
            result.marketOnlineStatus = jsonObject.optInt("market_online_status", 0);
            JSONObject authInfo = jsonObject.optJSONObject("auth_info");
            if (authInfo != null) {
                result.authInfo = new AuthInfo(authInfo.optString("desc_url", null));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getAppstorePermit() {
        return appstorePermit;
    }

    public int getMarketOnlineStatus() {
        return marketOnlineStatus;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static class AuthInfo {
        private final String descUrl;

        AuthInfo(String descUrl) {
            this.descUrl = descUrl;
        }

        public String getDescUrl() {
            return descUrl;
        }
    }
}
