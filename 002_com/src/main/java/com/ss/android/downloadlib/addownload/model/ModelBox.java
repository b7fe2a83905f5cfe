/*
 * Bundles a download model with its controller and with a compliance state the box builds from the
 * model's compliance data; getId, getCallScene, getDownloadUrl and getPackageName forward to the
 * model.
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.ComplianceDataItem;

/**
 * One download item as the library handles it: its model, its controller and its compliance state.
 */
public class ModelBox {

    public final DownloadModel model;
    public final DownloadController controller;
    public final ComplianceDataItem complianceDataItem;

    public ModelBox(DownloadModel model, DownloadController controller) {
        this.model = model;
        this.controller = controller;
        // A fresh item per box, starting with permit and status at -1, so values set on it are not
        // seen by another box or by a NativeDownloadModel built from the same model; a null model
        // throws here.
        this.complianceDataItem = new ComplianceDataItem(model.getComplianceData());
    }

    public long getId() {
        return model.getId();
    }

    public DownloadModel getModel() {
        return model;
    }

    public DownloadController getController() {
        return controller;
    }

    public ComplianceDataItem getComplianceItem() {
        return complianceDataItem;
    }

    public int getCallScene() {
        return model.getCallScene();
    }

    public String getDownloadUrl() {
        return model.getDownloadUrl();
    }

    public String getPackageName() {
        return model.getPackageName();
    }
}
