package com.ss.union.game.sdk.core.base.diversionV2;

/**
 * The cross diversion result: the float icon's image URL and the page its click opens.
 */
public class LGCrossDiversionV2ResultInfo {
    public String bigIcon;
    public String iconWebUrl;
}
