/*
 * Stand-in for the mediation host's splash listener (com.jh.listenser): what a splash adapter
 * tells the host.
 */
package com.jh.listenser;

public interface DAUSplashCoreListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
