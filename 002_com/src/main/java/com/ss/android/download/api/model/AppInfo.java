/*
 * Built only through Builder, since the constructor is private. Each builder setter returns the
 * builder for chaining, and build copies the five strings into final fields. versionCode is kept
 * as a String like the rest, and any value not set stays null, since build checks nothing.
 */
package com.ss.android.download.api.model;

/**
 * The host app's id, name, version and channel, as the library is configured with them.
 */
public class AppInfo {

    private final String appId;
    private final String appName;
    private final String appVersion;
    private final String channel;
    private final String versionCode;

    private AppInfo(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
        appVersion = builder.appVersion;
        channel = builder.channel;
        versionCode = builder.versionCode;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private String appVersion;
        private String channel;
        private String versionCode;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder versionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        /**
         * Each call makes a new AppInfo from the builder's values at that time; later setter calls
         * do not change ones already built.
         */
        public AppInfo build() {
            return new AppInfo(this);
        }
    }
}
