/*
 * Stand-in for the JD ad SDK's native splash interaction listener (com.jd.ad.sdk.nativead).
 */
package com.jd.ad.sdk.nativead;

import android.view.View;

public interface JADNativeSplashInteractionListener {
    void onExposure();

    void onClick(View view);

    void onClose(View view);

    void onCountdown(int seconds);
}
