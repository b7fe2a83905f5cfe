package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadModel;

/**
 * The library's stored record of one download item (kept by ModelManager): its id, URL, compliance
 * state and download mode (2 = through the app store).
 */
public class NativeDownloadModel {

    private final long id;
    private final String downloadUrl;
    private final ComplianceDataItem complianceItem;
    private volatile int downloadMode;

    public NativeDownloadModel(DownloadModel model) {
        id = model.getId();
        downloadUrl = model.getDownloadUrl();
        complianceItem = new ComplianceDataItem(model.getComplianceData());
    }

    public long getId() {
        return id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public ComplianceDataItem getComplianceItem() {
        return complianceItem;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }
}
