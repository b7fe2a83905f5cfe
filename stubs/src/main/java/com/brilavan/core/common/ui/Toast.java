/*
 * Stand-in for the host framework's toast helper (com.brilavan.core.common.ui.Toast): a short
 * Android toast.
 */
package com.brilavan.core.common.ui;

import android.content.Context;

public class Toast {

    public static void show(Context context, String text) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
