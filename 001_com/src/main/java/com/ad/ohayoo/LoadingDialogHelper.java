/*
 * Keeps a single static, non-cancellable progress dialog shared by every caller. show creates it
 * only when none exists and otherwise just replaces its message. dismiss closes it and clears the
 * reference so that the next show builds a new one.
 */
package com.ad.ohayoo;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingDialogHelper {

    /**
     * Null means this class holds no open dialog.
     */
    static ProgressDialog progressDialog;

    private static ProgressDialog createDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        //点不消失，点back不消失
        dialog.setCancelable(false);
        dialog.setMessage("加载中...");
        return dialog;
    }

    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * When a dialog already exists, the activity argument is ignored and only the message can
     * change.
     */
    public static void show(Activity activity, CharSequence message) {
        if (progressDialog == null) {
            progressDialog = createDialog(activity);
            progressDialog.show();
        }

        updateMessage(progressDialog, message);
    }

    /**
     * A null message keeps the current text, so showLoading leaves the default message in place.
     */
    private static void updateMessage(ProgressDialog dialog, CharSequence message) {
        if (message != null) {
            dialog.setMessage(message);
        }
    }

    public static void showLoading(Activity activity) {
        show(activity, null);
    }

}
