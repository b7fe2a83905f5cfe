package com.ss.android.downloadlib.event;

import com.ss.android.download.api.config.DownloadEventLogger;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.utils.TLogger;

import org.json.JSONObject;

/**
 * Sends the library's events through the configured DownloadEventLogger: an event about an ad
 * (an id above 0) as an ad event, any other as a plain event. Without a logger, or when the logger
 * fails, the event is only logged, so that no event stops the work that sends it.
 */
public class AdEventHandler {

    private static final String TAG = "AdEventHandler";
    private static final String EVENT_TAG = "download_ad";
    private static final String CATEGORY = "download";

    private AdEventHandler() {
    }

    public static AdEventHandler getInstance() {
        return Holder.INSTANCE;
    }

    public void sendEvent(String label, JSONObject extra, NativeDownloadModel model) {
        sendEvent(label, extra, model == null ? 0L : model.getId());
    }

    public void sendEvent(String label, JSONObject extra, long adId) {
        DownloadEventModel eventModel = new DownloadEventModel.Builder()
                .setIsAd(adId > 0)
                .setTag(EVENT_TAG)
                .setLabel(label)
                .setAdId(adId)
                .setExtJson(extra == null ? new JSONObject() : extra)
                .setCategory(CATEGORY)
                .build();
        DownloadEventLogger logger = GlobalInfo.getDownloadEventLogger();
        if (logger == null) {
            TLogger.d(TAG, "no event logger, not sent: " + label);
            return;
        }
        try {
            logger.onEvent(eventModel);
        } catch (Throwable e) {
            TLogger.d(TAG, "event " + label + " not sent: " + e);
        }
    }

    private static class Holder {
        private static final AdEventHandler INSTANCE = new AdEventHandler();
    }
}
