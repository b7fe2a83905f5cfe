package com.ss.android.download.api.download;

/**
 * How one download item is run. Download mode 2 means it goes through the app store; 0 is the
 * library's own download.
 */
public class DownloadController {

    private int downloadMode;

    public int getDownloadMode() {
        return downloadMode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }
}
