/*
 * Stand-in for the host ad framework's ad parameter (com.brilavan.ad.common.ADParam): it keeps the
 * ad's id, code, type, status and mediation info, and tells the listener its creator gives every
 * outcome the ad plug-in reports.
 */
package com.brilavan.ad.common;

import android.util.Log;

public class ADParam {

    private static final String TAG = "ADParam";

    public static final int ADItemStaus_None = 0;
    public static final int ADItemStaus_LoadSuccess = 1;
    public static final int ADItemStaus_Opened = 2;
    public static final int ADItemStaus_Closing = 3;
    public static final int ADItemStaus_Closed = 4;

    /** What the host hears back about one ad. */
    public interface Listener {
        void onLoaded(ADParam p);

        void onShow(ADParam p);

        void onClicked(ADParam p);

        void onOpenResult(ADParam p, boolean success, String errorCode, String message);

        void onClosed(ADParam p);
    }

    private final int id;
    private final String code;
    private final String type;
    private final Listener listener;
    private int status = ADItemStaus_None;
    private String mediationSlotId;
    private String mediationEcpm;

    public ADParam(int id, String code, String type, Listener listener) {
        this.id = id;
        this.code = code;
        this.type = type;
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getMediationSlotId() {
        return mediationSlotId;
    }

    public String getMediationEcpm() {
        return mediationEcpm;
    }

    /** The ad's data arrived; the load is told to the listener once the status turns to load success. */
    public void onDataLoaded() {
        Log.d(TAG, "data loaded id=" + id + " code=" + code);
    }

    public void setStatusLoadSuccess() {
        status = ADItemStaus_LoadSuccess;
        listener.onLoaded(this);
    }

    public void onADShow() {
        status = ADItemStaus_Opened;
        listener.onShow(this);
    }

    public void onClicked() {
        listener.onClicked(this);
    }

    public void openSuccess() {
        listener.onOpenResult(this, true, "", "");
    }

    public void openFail(String errorCode, String message) {
        listener.onOpenResult(this, false, errorCode, message);
    }

    /** A close is told once; closing an ad that is already closed changes nothing. */
    public void setStatusClosed() {
        if (status != ADItemStaus_Closed) {
            status = ADItemStaus_Closed;
            listener.onClosed(this);
        }
    }

    public void setMediationInfo(String slotId, String ecpm) {
        mediationSlotId = slotId;
        mediationEcpm = ecpm;
    }
}
