/*
 * Stand-in for the mediation host's ad-zone manager (com.jh.sdk). On first use it reads the app's
 * mediation config, the asset "dau_adz_config.json": the adapter classes by type ("app", "inters",
 * "splash", ...) and the ad-zone configs by zone id. It finds the running Application itself, as the
 * host needs no start call from the app.
 */
package com.jh.sdk;

import android.app.AppGlobals;
import android.app.Application;
import android.util.Log;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.config.DAUBiddingConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.config.DAUSplashConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds one shared instance on the first getInstance call and fills it from the JSON asset. Each
 * key under adapters maps to the classes its names load. Each adzs entry becomes an interstitial,
 * splash or base zone config, chosen by its type, and carries its plats and bids lists.
 */
public class DAUAdzManager {
    public static final String CONFIG_ASSET = "dau_adz_config.json";
    private static final String TAG = "DAUAdzManager";

    private static DAUAdzManager instance;

    /** Ad-zone configs by zone id. */
    public Map<String, DAUAdzBaseConfig> adzConfigs = new HashMap<>();
    private final Map<String, List<Class<?>>> adapterClass = new HashMap<>();

    public static synchronized DAUAdzManager getInstance() {
        if (instance == null) {
            instance = new DAUAdzManager();
            // If there is no app, no asset or bad JSON, the instance keeps only what was read
            // before the failure and is never loaded again.
            instance.load(AppGlobals.getInitialApplication());
        }
        return instance;
    }

    public Map<String, List<Class<?>>> getAdapterClass() {
        return adapterClass;
    }

    private void load(Application app) {
        if (app == null) {
            Log.e(TAG, "no application, no mediation config");
            return;
        }
        try (InputStream in = app.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            readAdapters(root.optJSONObject("adapters"));
            readAdzs(root.optJSONArray("adzs"));
        } catch (Exception e) {
            Log.e(TAG, "mediation config unreadable: " + e);
        }
    }

    private void readAdapters(JSONObject adapters) {
        if (adapters == null) {
            return;
        }
        for (Iterator<String> it = adapters.keys(); it.hasNext(); ) {
            String type = it.next();
            JSONArray names = adapters.optJSONArray(type);
            List<Class<?>> classes = new ArrayList<>();
            for (int i = 0; names != null && i < names.length(); i++) {
                try {
                    classes.add(Class.forName(names.getString(i)));
                } catch (Exception e) {
                    Log.e(TAG, "adapter class not found: " + names.optString(i));
                }
            }
            adapterClass.put(type, classes);
        }
    }

    private void readAdzs(JSONArray adzs) {
        for (int i = 0; adzs != null && i < adzs.length(); i++) {
            JSONObject adz = adzs.optJSONObject(i);
            if (adz == null) {
                continue;
            }
            DAUAdzBaseConfig config;
            String type = adz.optString("type");
            if ("inters".equals(type)) {
                DAUInterstitialConfig inters = new DAUInterstitialConfig();
                inters.closeBtnDelay = adz.optInt("closeBtnDelay", 0);
                inters.closeBtnLeft = adz.optBoolean("closeBtnLeft", false);
                inters.shamCloseBtn = adz.optBoolean("shamCloseBtn", false);
                config = inters;
            } else if ("splash".equals(type)) {
                DAUSplashConfig splash = new DAUSplashConfig();
                splash.showMaxTime = adz.optDouble("showMaxTime", 5);
                config = splash;
            } else {
                config = new DAUAdzBaseConfig();
            }
            config.adzId = adz.optString("adzId");
            config.skipOutTime = adz.optDouble("skipOutTime", 5);
            JSONArray plats = adz.optJSONArray("plats");
            for (int j = 0; plats != null && j < plats.length(); j++) {
                JSONObject p = plats.optJSONObject(j);
                DAUAdPlatDistribConfig plat = new DAUAdPlatDistribConfig();
                plat.platId = p.optInt("platId");
                plat.adIdVals = p.optString("adIdVals");
                plat.clsbtnPosition = p.optInt("clsbtnPosition", 0);
                plat.clsbtnSize = p.optString("clsbtnSize", null);
                plat.doublePop = p.optInt("doublePop", 0);
                config.adPlatDistribConfigs.add(plat);
            }
            JSONArray bids = adz.optJSONArray("bids");
            for (int j = 0; bids != null && j < bids.length(); j++) {
                JSONObject b = bids.optJSONObject(j);
                DAUBiddingConfig bid = new DAUBiddingConfig();
                bid.platformId = b.optInt("platformId");
                bid.adIdVals = b.optString("adIdVals");
                config.bidPlatVirIds.add(bid);
            }
            // A later zone with the same adzId replaces an earlier one.
            adzConfigs.put(config.adzId, config);
        }
    }
}
