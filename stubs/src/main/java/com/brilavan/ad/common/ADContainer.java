/*
 * Stand-in for the host ad framework's ad container (com.brilavan.ad.common.ADContainer): it adds
 * the views it is handed to its activity's content, one per key; a view added under a key that
 * already holds one replaces it.
 */
package com.brilavan.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ADContainer {

    private final Activity activity;
    private final Map<String, View> views = new HashMap<>();

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addADView(View view, String key) {
        View old = views.put(key, view);
        if (old != null && old.getParent() instanceof ViewGroup) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
