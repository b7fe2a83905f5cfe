/*
 * Stand-in for the mediation host's bidding config (com.jh.config): a platform that bids for an
 * ad zone.
 */
package com.jh.config;

public class DAUBiddingConfig {
    public int platformId;
    /** "appId,placementId" for the platform's SDK. */
    public String adIdVals;
}
