/*
 * Stand-in for the mediation host's ad-zone config (com.jh.config): the platforms and bidders of
 * one ad zone and the seconds the host waits for a request before it gives up on it.
 */
package com.jh.config;

import java.util.ArrayList;
import java.util.List;

public class DAUAdzBaseConfig {
    public String adzId;
    /** Seconds a request may take before the host times it out. */
    public double skipOutTime;
    public List<DAUAdPlatDistribConfig> adPlatDistribConfigs = new ArrayList<>();
    public List<DAUBiddingConfig> bidPlatVirIds = new ArrayList<>();
}
