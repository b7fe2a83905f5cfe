/*
 * Stand-in for the mediation host's interstitial ad-zone config (com.jh.config), with how the
 * adapters' own close button is shown.
 */
package com.jh.config;

public class DAUInterstitialConfig extends DAUAdzBaseConfig {
    /** Seconds before the close button appears. */
    public int closeBtnDelay;
    /** Close button in the left corner instead of the right one. */
    public boolean closeBtnLeft;
    /** Close button shown but not clickable. */
    public boolean shamCloseBtn;
}
