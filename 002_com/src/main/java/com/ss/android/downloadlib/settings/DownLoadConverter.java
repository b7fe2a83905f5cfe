package com.ss.android.downloadlib.settings;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a stored settings string into its JSON object; an empty or unreadable string gives null.
 */
public class DownLoadConverter {

    public JSONObject to(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
