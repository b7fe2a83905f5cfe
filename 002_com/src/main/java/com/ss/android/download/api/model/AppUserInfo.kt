/*
 * Holds app identity, user ID and device ID strings, built only through the nested Builder because
 * the constructor is private; the builder collects values through chained setters and build copies
 * them into a new instance.
 */
package com.ss.android.download.api.model

class AppUserInfo private constructor(builder: Builder) {

    /**
     * AppId、渠道号、应用名、版本号
     */
    var appId: String? = null
    var appName: String? = null
    var channel: String? = null
    var appVersion: String? = null
    var versionCode: String? = null

    /**
     * 用户ID
     */
    var userId: String? = null

    /**
     * 设备ID
     */
    var deviceId: String? = null

    /**
     * Copies the builder's values once, so changing the builder after build does not alter this
     * instance; any field never set stays null.
     */
    init {
        this.appName = builder.mAppName
        this.appId = builder.mAppId
        this.channel = builder.mChannel
        this.appVersion = builder.mAppVersion
        this.versionCode = builder.mVersionCode
        this.userId = builder.mUserId
        this.deviceId = builder.mDeviceId
    }

    /**
     * Each setter stores its argument, null included, and returns the same builder for chaining,
     * so a later call to the same setter overwrites the earlier value.
     */
    class Builder {
        var mAppName: String? = null
        var mVersionCode: String? = null
        var mAppVersion: String? = null
        var mChannel: String? = null
        var mAppId: String? = null
        var mUserId: String? = null
        var mDeviceId:String? = null

        fun appName(appName: String?): Builder {
            this.mAppName = appName
            return this
        }

        fun appId(appId: String?): Builder {
            this.mAppId = appId
            return this
        }

        fun channel(channel: String?): Builder {
            this.mChannel = channel
            return this
        }

        fun appVersion(appVersion: String?): Builder {
            this.mAppVersion = appVersion
            return this
        }

        fun versionCode(versionCode: String?): Builder {
            this.mVersionCode = versionCode
            return this
        }

        fun userId(userId: String?): Builder {
            this.mUserId = userId
            return this
        }

        fun deviceId(deviceId: String?): Builder {
            this.mDeviceId = deviceId
            return this
        }

        /**
         * Each call makes a new, independent instance from the builder's current values.
         */
        fun build(): AppUserInfo {
            return AppUserInfo(this)
        }
    }
}
