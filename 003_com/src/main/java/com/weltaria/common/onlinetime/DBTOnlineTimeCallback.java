package com.weltaria.common.onlinetime;

public interface DBTOnlineTimeCallback {

    /**
     * @param totalSeconds total foreground seconds saved so far
     * @param addedSeconds seconds added by this save
     */
    void onLiveTimeSave(Long totalSeconds, int addedSeconds);
}
