package com.weltaria.common.onlinetime;

public interface DBTOnlineTimeCallback {

    /**
     * @param aLong total foreground seconds saved so far
     * @param i     seconds added by this save
     */
    void onLiveTimeSave(Long aLong, int i);
}
