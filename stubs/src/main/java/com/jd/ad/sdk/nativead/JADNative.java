/*
 * Stand-in for the JD ad SDK's native ad (com.jd.ad.sdk.nativead). A blank ad: after a short
 * network delay on the main looper it loads one material item whose image lies on the material
 * server (setting: system property "jad.material.server", default http://localhost:8093, i.e. this
 * machine). registerNativeView reports exposure once the container is in a window, a click on a
 * click view and a close on a skip view.
 */
package com.jd.ad.sdk.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.JADSdk;
import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JADNative {
    public static final String MATERIAL_SERVER = "jad.material.server";
    static final long LATENCY_MS = 100;
    private final JADSlot slot;
    private final List<JADMaterialData> dataList = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JADNativeLoadListener loadListener;
    private JADNativeSplashInteractionListener interactionListener;

    public JADNative(JADSlot slot) {
        this.slot = slot;
    }

    public void loadAd(JADNativeLoadListener listener) {
        Log.i(JADSdk.TAG, "native loadAd slot=" + slot.getSlotID() + " skip=" + slot.getSkipTime() + "ms");
        loadListener = listener;
        // Unlike the real ad SDK, which requests its ads over the network, this stub makes no
        // request: after a fixed delay of LATENCY_MS on the main looper it builds one fixed
        // material item, whose image URL points at the server named by the MATERIAL_SERVER system
        // property.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadListener == null) {
                    return;
                }
                if (!JADSdk.isInit()) {
                    loadListener.onLoadFailure(1, "sdk not init");
                    return;
                }
                if (TextUtils.isEmpty(slot.getSlotID())) {
                    loadListener.onLoadFailure(2, "no slot id");
                    return;
                }
                String server = System.getProperty(MATERIAL_SERVER, "http://localhost:8093");
                dataList.clear();
                dataList.add(new JADMaterialData("JD ad " + slot.getSlotID(), "blank native ad",
                        Collections.singletonList(server + "/jad/material/" + slot.getSlotID() + ".png")));
                loadListener.onLoadSuccess();
            }
        }, LATENCY_MS);
    }

    public List<JADMaterialData> getDataList() {
        return dataList;
    }

    public void registerNativeView(Activity activity, ViewGroup container, List<View> clickViews, List<View> skipViews,
                                   JADNativeSplashInteractionListener listener) {
        interactionListener = listener;
        for (View v : clickViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interactionListener != null) {
                        interactionListener.onClick(view);
                    }
                }
            });
        }
        for (View v : skipViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interactionListener != null) {
                        interactionListener.onClose(view);
                    }
                }
            });
        }
        if (container.isAttachedToWindow()) {
            listener.onExposure();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    if (interactionListener != null) {
                        interactionListener.onExposure();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public void destroy() {
        Log.i(JADSdk.TAG, "native destroy slot=" + slot.getSlotID());
        loadListener = null;
        interactionListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
