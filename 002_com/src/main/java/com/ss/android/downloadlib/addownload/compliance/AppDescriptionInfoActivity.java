/*
 * Shows an app's description page in a WebView, opened through either static start method. The
 * no-URL start looks the description URL and cid up in ComplianceResultCache by info id. The feed
 * start passes the URL and cid directly in the intent. onCreate must run initData before initView,
 * because initView reads the cid and URL fields that initData fills. If no URL is found, the
 * activity finishes without building the page. Closing through the back icon or the back key sends
 * the same close event carrying the cid.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ss.android.socialbase.appdownloader.AppDownloadUtils;
import com.ss.union.game.sdk.core.base.R;

public class AppDescriptionInfoActivity extends Activity {
    private WebView webView;
    private ImageView ivBack;
    /**
     * Key for the cache lookups; it is 0 when the extra is absent.
     */
    private long infoId;
    private String appDescriptionUrl;
    /**
     * Sent with every close event; it stays 0 if the feed intent carries no cid.
     */
    private long cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdownloader_activity_app_description_info);
        // Returns false when no non-empty description URL can be found, so initView never runs
        // with a null URL.
        boolean isInitDataSuccess = initData();
        if (isInitDataSuccess) {
            initView();
        } else {
            AppDownloadUtils.safeFinish(this);
        }

    }

    /**
     * Sets no feed flag, so initData reads it as 0 and takes the cache path.
     */
    public static void start(Activity context, long infoId) {
        Intent intent = new Intent(context, AppDescriptionInfoActivity.class);
        intent.putExtra("app_info_id", infoId);
        context.startActivity(intent);
    }

    /**
     * The flag value 1 is what initData compares against to trust the intent's URL and cid instead
     * of the cache.
     */
    public static void start(Activity context, String descUrl, long cId, long infoId) {
        Intent intent = new Intent(context, AppDescriptionInfoActivity.class);
        intent.putExtra("app_info_id", infoId);
        intent.putExtra("compliance_description_url", descUrl);
        intent.putExtra("feed_compliance_cid", cId);
        intent.putExtra("is_compliance_dialog_from_feed", 1);
        context.startActivity(intent);
    }

    private boolean initData() {
        // A missing extra yields 0, which counts as not from the feed.
        int dialogOrigin = getIntent().getIntExtra("is_compliance_dialog_from_feed", 0);
        boolean isFromFeed = (dialogOrigin == 1);

        infoId = getIntent().getLongExtra("app_info_id", 0);

        if (isFromFeed) {
            cid = getIntent().getLongExtra("feed_compliance_cid", 0);
            appDescriptionUrl = getIntent().getStringExtra("compliance_description_url");
            // A null or empty URL fails the feed path; the cid read above is then unused.
            if (TextUtils.isEmpty(appDescriptionUrl)) {
                return false;
            }
        } else {
            ComplianceResult.AuthInfo authInfo = ComplianceResultCache.getInstance().getAuthInfo(infoId);
            // Fails when the cache has no auth info for this id, or when its description URL is
            // empty.
            if (authInfo == null || TextUtils.isEmpty(authInfo.getDescUrl())) {
                return false;
            } else {
                // The cid is read from the same cache only after the URL check passes.
                cid = ComplianceResultCache.getInstance().getCId(infoId);
                appDescriptionUrl = authInfo.getDescUrl();
            }
        }

        return true;
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_description_back);
        webView = findViewById(R.id.description_webview);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventSender.sendDialogClickEvent("lp_app_description_click_close", cid);
                finish();
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultFontSize(16);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Mixed-content mode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);

        webView.setWebViewClient(new WebViewClient(){
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Used on API 21 and above; the String overload below serves older versions, and
                // both share the scheme check.
                return shouldOverrideUrlLoading(request.getUrl());
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return shouldOverrideUrlLoading(Uri.parse(url));
            }

            // Only http and https pages are loaded inside the WebView
            private boolean shouldOverrideUrlLoading(Uri uri) {
                String scheme = uri.getScheme();
                // Returning false lets the WebView load the URL itself. Any other scheme, or a URI
                // with no scheme (getScheme returns null), returns true and the navigation is
                // dropped.
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    return false;
                }
                return true;
            }
        });
        // Runs before loadUrl, so the page never sees these three named interfaces.
        removeJavascriptInterfacesSafe(webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(appDescriptionUrl);
    }

    private void removeJavascriptInterfacesSafe(WebView webView) {
        // Throwable is swallowed so a failure here cannot stop initView before the page loads.
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back icon: it sends the same event and cid, then does the default back
        // handling.
        EventSender.sendDialogClickEvent("lp_app_description_click_close", cid);
        super.onBackPressed();
    }
}
