package com.ss.android.download.api.config;

/**
 * The current user's and device's ids.
 */
public interface IUserInfoListener {

    String getUserId();

    String getDeviceId();
}
