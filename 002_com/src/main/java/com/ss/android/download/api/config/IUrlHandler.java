package com.ss.android.download.api.config;

import android.content.Context;

/**
 * Opens a URL for the library; true when the host handled it.
 */
public interface IUrlHandler {

    boolean openUrl(Context context, String url);
}
