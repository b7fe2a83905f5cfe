/*
 * Stand-in for the mediation host's interstitial listener (com.jh.listenser): what an interstitial
 * adapter tells the host.
 */
package com.jh.listenser;

public interface DAUInterstitialCoreListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
