/*
 * Stand-in for the downloader's record of one download (com.ss.android.socialbase.downloader.model.
 * DownloadInfo): its URL, the file it was saved to, the partial URL a redirect gave (none here: no
 * redirect is followed), the extra JSON the caller attached, and a map for data kept while the
 * download is handled.
 */
package com.ss.android.socialbase.downloader.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadInfo {

    private String url;
    private String targetFilePath;
    private String redirectPartialUrlResults;
    private String extra;
    private final Map<String, Object> tempCacheData = new ConcurrentHashMap<>();

    public DownloadInfo(String url, String targetFilePath) {
        this.url = url;
        this.targetFilePath = targetFilePath;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public String getRedirectPartialUrlResults() {
        return redirectPartialUrlResults;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Map<String, Object> getTempCacheData() {
        return tempCacheData;
    }
}
