/*
 * Sends an analytics event when the cross diversion entry button is clicked. The event carries the
 * page URL from the shared diversion result held by CrossDiversionConfigManager.
 */
package com.ss.union.game.sdk.core.base.coupon.event;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.base.config.CrossDiversionConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the cross diversion tools' events to the analytics SDK.
 */
public class CrossDiversionToolsEventReporter {

    private static final String EVENT_ENTRY_BUTTON_CLICK = "cross_diversion_entry_button_click";

    public static void reportEntryButtonClick() {
        JSONObject params = new JSONObject();
        try {
            // Until a result arrives iconWebUrl is null, and JSONObject.put with a null value
            // drops the key, so the event goes out without target_url.
            params.put("target_url", CrossDiversionConfigManager.getInstance().getInfo().iconWebUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppLog.onEventV3(EVENT_ENTRY_BUTTON_CLICK, params);
    }
}
