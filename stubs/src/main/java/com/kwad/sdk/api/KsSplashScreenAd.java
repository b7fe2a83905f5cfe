/*
 * Stand-in for the Kuaishou ad SDK's splash ad (com.kwad.sdk.api); only held as a type here.
 */
package com.kwad.sdk.api;

public interface KsSplashScreenAd {
}
