package com.ss.union.game.sdk.common.dialog;

import android.app.Activity;

import com.ss.union.game.sdk.common.util.ApplicationHolder;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Shows a BaseFragment over the activity in the foreground.
 */
public class OperationBuilder {

    private static final String TAG = "OperationBuilder";

    private final BaseFragment fragment;

    public OperationBuilder(BaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * With no activity in the foreground nothing is shown, and that is logged.
     */
    public void show() {
        Activity activity = ApplicationHolder.getForegroundActivity();
        if (activity == null) {
            LogUtils.log(TAG, "no foreground activity to show " + fragment.getClass().getSimpleName());
            return;
        }
        fragment.show(activity.getFragmentManager(), fragment.getClass().getName());
    }
}
