/*
 * Holds one item's values in final fields, copied from a Builder by the private constructor, so a
 * built model never changes. The Builder's setters each return the builder for chaining, and build
 * is the only way to get a model.
 */
package com.ss.android.download.api.download;

import com.ss.android.download.api.model.DeepLink;

/**
 * One downloadable app: its ad id, whether it is an ad, where it downloads from, its package, its
 * compliance data, its links and the scene it was called from. Built with Builder.
 */
public class DownloadModel {

    private final long id;
    private final boolean isAd;
    private final String downloadUrl;
    private final String packageName;
    private final String complianceData;
    private final DeepLink deepLink;
    private final int callScene;

    /**
     * Copies every builder field as it is at this moment, so changing the builder afterwards
     * leaves this model alone. The DeepLink reference is shared, not duplicated.
     */
    private DownloadModel(Builder builder) {
        id = builder.id;
        isAd = builder.isAd;
        downloadUrl = builder.downloadUrl;
        packageName = builder.packageName;
        complianceData = builder.complianceData;
        deepLink = builder.deepLink;
        callScene = builder.callScene;
    }

    public long getId() {
        return id;
    }

    public boolean isAd() {
        return isAd;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getComplianceData() {
        return complianceData;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public int getCallScene() {
        return callScene;
    }

    public static class Builder {
        private long id;
        private boolean isAd;
        private String downloadUrl;
        private String packageName;
        private String complianceData;
        private DeepLink deepLink;
        private int callScene;

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder isAd(boolean isAd) {
            this.isAd = isAd;
            return this;
        }

        public Builder downloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder complianceData(String complianceData) {
            this.complianceData = complianceData;
            return this;
        }

        public Builder deepLink(DeepLink deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public Builder callScene(int callScene) {
            this.callScene = callScene;
            return this;
        }

        /**
         * build checks nothing. A model from a fresh builder has id 0, isAd false, callScene 0,
         * and null strings and deep link. One builder can build several models, each a snapshot of
         * its values at build time.
         */
        public DownloadModel build() {
            return new DownloadModel(this);
        }
    }
}
