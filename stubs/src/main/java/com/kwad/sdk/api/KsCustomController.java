/*
 * Stand-in for the Kuaishou ad SDK's device-data controller (com.kwad.sdk.api): the app says which
 * device data the SDK may read.
 */
package com.kwad.sdk.api;

public abstract class KsCustomController {
    public abstract String getOaid();

    public abstract boolean canReadInstalledPackages();

    public abstract boolean canReadLocation();

    public abstract boolean canUseMacAddress();

    public abstract boolean canUseNetworkState();

    public abstract boolean canUseOaid();

    public abstract boolean canUsePhoneState();

    public abstract boolean canUseStoragePermission();
}
