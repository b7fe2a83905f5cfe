/*
 * Asks for a model's compliance data through AppStoreComplianceManager and, in the callback,
 * caches the parsed result in ComplianceResultCache. It then opens AppDescriptionInfoActivity on
 * the main thread when a description URL came back and the caller's context is an Activity.
 * Callers reach it only through getInstance, which Holder creates on first use.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.utils.TLogger;

/**
 * The landing-page compliance flow: asks the compliance server for the model's data, caches it, and
 * shows the app's description page (AppDescriptionInfoActivity) when the context is an Activity and
 * a description URL came back.
 */
public class AdLpComplianceManager {

    private static final String TAG = "AdLpComplianceManager";

    private AdLpComplianceManager() {
    }

    public static AdLpComplianceManager getInstance() {
        return Holder.INSTANCE;
    }

    public void requestComplianceData(final ModelBox modelBox, final Context context) {
        AppStoreComplianceManager.getInstance().requestAppStoreCompliance(modelBox, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                // A null or empty answer ends the flow before caching, so an earlier cached result
                // for this id stays in place.
                if (TextUtils.isEmpty(response)) {
                    TLogger.d(TAG, "no compliance data for " + modelBox.getId());
                    return;
                }
                // fromJson returns a result even for unreadable JSON, with permit and status 0 and
                // no auth info, so such an answer is still cached.
                ComplianceResult result = ComplianceResult.fromJson(response);
                ComplianceResultCache.getInstance().put(modelBox.getId(), modelBox.getModel().getId(), result);
                if (context instanceof Activity && result.getAuthInfo() != null
                        && !TextUtils.isEmpty(result.getAuthInfo().getDescUrl())) {
                    // Posted to the main Looper so the page starts on the UI thread, whichever
                    // thread delivered the response.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            AppDescriptionInfoActivity.start((Activity) context, modelBox.getId());
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable throwable) {
                TLogger.d(TAG, "compliance data request failed: " + throwable);
            }
        });
    }

    private static class Holder {
        private static final AdLpComplianceManager INSTANCE = new AdLpComplianceManager();
    }
}
