/*
 * Stand-in for the mediation host's splash ad-zone config (com.jh.config).
 */
package com.jh.config;

public class DAUSplashConfig extends DAUAdzBaseConfig {
    /** Seconds the splash stays up at most (its countdown). */
    public double showMaxTime;
}
