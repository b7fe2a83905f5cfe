package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.ToolUtils;

import org.json.JSONObject;

/**
 * Sends the compliance flows' events through AdEventHandler.
 */
public class EventSender {

    private EventSender() {
    }

    /** The app-store permit outcome: "lp_appstore_error" with its code (-1 = the market opened). */
    public static void sendLpAppstoreErrorEvent(int errorCode, ModelBox modelBox) {
        sendLpAppstoreErrorEvent(errorCode, modelBox.getId());
    }

    public static void sendLpAppstoreErrorEvent(int errorCode, long id) {
        sendCodeEvent("lp_appstore_error", errorCode, id);
    }

    /** Data the compliance request lacked: "lp_compliance_error" with its code. */
    public static void sendUnityEvent(int errorCode, long id) {
        sendCodeEvent("lp_compliance_error", errorCode, id);
    }

    /** A click in a compliance page or dialog, the label naming it, for the ad of the cid. */
    public static void sendDialogClickEvent(String label, long cid) {
        AdEventHandler.getInstance().sendEvent(label, new JSONObject(), cid);
    }

    private static void sendCodeEvent(String label, int errorCode, long id) {
        JSONObject extra = new JSONObject();
        ToolUtils.safePut(extra, "error_code", errorCode);
        AdEventHandler.getInstance().sendEvent(label, extra, id);
    }
}
