package com.ss.android.download.api.model;

/**
 * The links of an ad: its web (landing page) URL.
 */
public class DeepLink {

    private final String webUrl;

    public DeepLink(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
