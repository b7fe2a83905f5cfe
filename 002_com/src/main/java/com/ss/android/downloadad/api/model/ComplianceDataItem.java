package com.ss.android.downloadad.api.model;

/**
 * The compliance state of one download item: the compliance data its ad came with, and the app-store
 * permit and market online status the compliance server gave (-1 until it answered).
 */
public class ComplianceDataItem {

    private final String complianceDataString;
    private volatile int appStorePermit = -1;
    private volatile int marketOnlineStatus = -1;

    public ComplianceDataItem(String complianceDataString) {
        this.complianceDataString = complianceDataString;
    }

    public String getComplianceDataString() {
        return complianceDataString;
    }

    public int getAppStorePermit() {
        return appStorePermit;
    }

    public void setAppStorePermit(int appStorePermit) {
        this.appStorePermit = appStorePermit;
    }

    public void setMarketOnlineStatus(int marketOnlineStatus) {
        this.marketOnlineStatus = marketOnlineStatus;
    }
}
