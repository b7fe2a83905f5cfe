/*
 * Stand-in for the JD ad SDK's feed (express) ad listener (com.jd.ad.sdk.feed).
 */
package com.jd.ad.sdk.feed;

import android.view.View;

public interface JADFeedListener {
    void onLoadSuccess();

    void onLoadFailure(int errorCode, String errMsg);

    void onRenderSuccess(View view);

    void onRenderFailure(int errorCode, String errMsg);

    void onExposure();

    void onClick();

    void onClose();
}
