/*
 * Holds one event's values in final fields. A caller chains Builder setters and then calls
 * build(), which copies every builder field into a new DownloadEventModel through the private
 * constructor; that is the only way to make one. Setters left uncalled keep their defaults, so the
 * model reports null strings and JSON, false for isAd and 0 for both numbers. The JSON fields keep
 * the caller's JSONObject references, so the event's params change if the caller later mutates
 * those objects.
 */
package com.ss.android.download.api.model;

import org.json.JSONObject;

/**
 * One event of the library. A v3 event is a name and params; an ad event carries tag, label, ad id,
 * ext value, ext JSON and category, a non-ad event its label and ext JSON. Built with Builder.
 */
public class DownloadEventModel {

    private final String v3EventName;
    private final JSONObject v3EventParams;
    /**
     * Each field is final and has only a getter, so a built event changes only through its
     * JSONObjects.
     */
    private final boolean isAd;
    private final String tag;
    private final String label;
    private final long adId;
    private final long extValue;
    private final JSONObject extJson;
    private final String category;

    /**
     * Reads the builder at the moment build() runs; later setter calls on the same builder do not
     * change a model already built.
     */
    private DownloadEventModel(Builder builder) {
        v3EventName = builder.v3EventName;
        v3EventParams = builder.v3EventParams;
        isAd = builder.isAd;
        tag = builder.tag;
        label = builder.label;
        adId = builder.adId;
        extValue = builder.extValue;
        extJson = builder.extJson;
        category = builder.category;
    }

    public String getV3EventName() {
        return v3EventName;
    }

    public JSONObject getV3EventParams() {
        return v3EventParams;
    }

    public boolean isAd() {
        return isAd;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public long getAdId() {
        return adId;
    }

    public long getExtValue() {
        return extValue;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public String getCategory() {
        return category;
    }

    /**
     * A builder can be reused: each build() makes a new model from its current values, so setting
     * only the label again and rebuilding gives a second event that keeps every other value.
     */
    public static class Builder {
        private String v3EventName;
        private JSONObject v3EventParams;
        private boolean isAd;
        private String tag;
        private String label;
        private long adId;
        private long extValue;
        private JSONObject extJson;
        private String category;

        public Builder setV3EventName(String v3EventName) {
            this.v3EventName = v3EventName;
            return this;
        }

        public Builder setV3EventParams(JSONObject v3EventParams) {
            this.v3EventParams = v3EventParams;
            return this;
        }

        public Builder setIsAd(boolean isAd) {
            this.isAd = isAd;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public Builder setExtValue(long extValue) {
            this.extValue = extValue;
            return this;
        }

        public Builder setExtJson(JSONObject extJson) {
            this.extJson = extJson;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public DownloadEventModel build() {
            return new DownloadEventModel(this);
        }
    }
}
