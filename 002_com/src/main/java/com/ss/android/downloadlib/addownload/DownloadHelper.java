package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.ComplianceDataItem;
import com.ss.android.downloadlib.addownload.compliance.ComplianceResult;

/**
 * Decisions about how a download item goes.
 */
public class DownloadHelper {

    private DownloadHelper() {
    }

    /**
     * An ad that already downloads through the app store: its controller is in mode 2, or the
     * compliance server already permitted the store.
     */
    public static boolean isMarketDownloadAd(DownloadModel model, DownloadController controller, ComplianceDataItem item) {
        if (model == null || !model.isAd()) {
            return false;
        }
        return (controller != null && controller.getDownloadMode() == 2)
                || (item != null && item.getAppStorePermit() == 1);
    }

    /** The market may be opened only when the server permits the store and the app is online there. */
    public static boolean canOpenMarketJudgeByServer(ComplianceResult result) {
        return result != null && result.getAppstorePermit() == 1 && result.getMarketOnlineStatus() == 1;
    }
}
