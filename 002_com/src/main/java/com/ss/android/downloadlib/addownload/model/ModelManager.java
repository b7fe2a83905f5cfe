/*
 * Stores NativeDownloadModel records in a concurrent map keyed by id; lookups by id read the map
 * directly, while lookups by URL or DownloadInfo scan every stored record.
 */
package com.ss.android.downloadlib.addownload.model;

import android.text.TextUtils;

import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the library's stored download models by id, and finds them by id, URL or download.
 */
public class ModelManager {

    private final Map<Long, NativeDownloadModel> nativeModels = new ConcurrentHashMap<>();

    private ModelManager() {
    }

    public static ModelManager getInstance() {
        return Holder.INSTANCE;
    }

    public void addNativeModel(NativeDownloadModel model) {
        // A second model with the same id replaces the first; a null model throws.
        nativeModels.put(model.getId(), model);
    }

    public NativeDownloadModel getNativeDownloadModel(long id) {
        return nativeModels.get(id);
    }

    public NativeDownloadModel getNativeModelByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Linear scan that returns the first URL match; when two records share a URL, which one
        // comes back depends on the map's iteration order.
        for (NativeDownloadModel model : nativeModels.values()) {
            if (url.equals(model.getDownloadUrl())) {
                return model;
            }
        }
        return null;
    }

    public NativeDownloadModel getNativeModelByInfo(DownloadInfo downloadInfo) {
        // Matches by URL only, so a download whose URL differs from the stored one finds nothing.
        return downloadInfo == null ? null : getNativeModelByUrl(downloadInfo.getUrl());
    }

    private static class Holder {
        private static final ModelManager INSTANCE = new ModelManager();
    }
}
