/*
 * Stand-in for the mediation host's platform distribution config (com.jh.config): one ad platform
 * inside an ad zone, as the host reads it from the app's mediation config.
 */
package com.jh.config;

public class DAUAdPlatDistribConfig {
    /** The platform id the adapters and the app classes are chosen by. */
    public int platId;
    /** "appId,placementId" for the platform's SDK. */
    public String adIdVals;
    /** 0 keeps the close icon's own size, 1 the inner icon, 2 the outer icon. */
    public int clsbtnPosition;
    /** Close button size in dp, first comma-separated value. */
    public String clsbtnSize;
    /** Whether the platform may ask twice before a download (passed on to the SDK). */
    public int doublePop;
}
