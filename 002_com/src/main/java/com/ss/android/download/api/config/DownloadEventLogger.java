package com.ss.android.download.api.config;

import com.ss.android.download.api.model.DownloadEventModel;

/**
 * Where the library's events go: v3 events (a name and params), and ad or non-ad events.
 */
public interface DownloadEventLogger {

    void onV3Event(DownloadEventModel eventModel);

    void onEvent(DownloadEventModel eventModel);
}
