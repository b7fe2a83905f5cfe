/*
 * Stand-in for the JD ad SDK's native ad load listener (com.jd.ad.sdk.nativead).
 */
package com.jd.ad.sdk.nativead;

public interface JADNativeLoadListener {
    void onLoadSuccess();

    void onLoadFailure(int code, String msg);
}
