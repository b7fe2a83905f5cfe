package com.ss.union.game.sdk.core.diversion.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.union.game.sdk.common.util.ApplicationHolder;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.config.CrossDiversionConfigManager;

/**
 * The cross diversion tools. The float icon reaches this class by name.
 */
public class CrossDiversionToolsImpl {

    private static final String TAG = "CrossDiversionTools";

    private static final CrossDiversionToolsImpl INSTANCE = new CrossDiversionToolsImpl();

    public static CrossDiversionToolsImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the diversion page from the received result in a full screen web view over the
     * foreground activity. Without an activity or a page URL it only logs.
     */
    public void showIconWebView() {
        Activity activity = ApplicationHolder.getForegroundActivity();
        String url = CrossDiversionConfigManager.getInstance().getInfo().iconWebUrl;
        if (activity == null || TextUtils.isEmpty(url)) {
            LogUtils.log(TAG, "cannot show the diversion page: activity " + activity + ", url " + url);
            return;
        }
        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this web view rather than leaving the game for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                webView.destroy();
            }
        });
        dialog.show();
        LogUtils.log(TAG, "diversion page " + url);
    }
}
