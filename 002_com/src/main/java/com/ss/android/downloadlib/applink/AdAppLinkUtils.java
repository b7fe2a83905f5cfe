package com.ss.android.downloadlib.applink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.TLogger;
import com.ss.android.downloadlib.utils.ToolUtils;

import org.json.JSONObject;

/**
 * Opens apps and app stores for download items.
 */
public class AdAppLinkUtils {

    private static final String TAG = "AdAppLinkUtils";

    private AdAppLinkUtils() {
    }

    /**
     * Opens the app store's page of the item's package, when an app store is there to open it. The
     * open type goes into extra; with sendEvent the outcome is sent as "market_open_success" or
     * "market_open_failed" with extra, otherwise the caller reports it.
     */
    public static boolean tryOpenMarketWhenClick(ModelBox modelBox, int openType, JSONObject extra, boolean sendEvent) {
        Context context = GlobalInfo.getContext();
        String packageName = modelBox.getPackageName();
        boolean opened = false;
        if (context != null && !TextUtils.isEmpty(packageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                try {
                    context.startActivity(intent);
                    opened = true;
                } catch (Throwable e) {
                    TLogger.d(TAG, "open market failed: " + e);
                }
            }
        }
        ToolUtils.safePut(extra, "open_type", openType);
        TLogger.d(TAG, "tryOpenMarketWhenClick " + packageName + " opened=" + opened + " " + extra);
        if (sendEvent) {
            AdEventHandler.getInstance().sendEvent(opened ? "market_open_success" : "market_open_failed",
                    extra, modelBox.getId());
        }
        return opened;
    }
}
