package com.ss.android.download.api.config;

/**
 * The outcome of one request: the response body, or the error that kept it from coming.
 */
public interface IHttpCallback {

    void onResponse(String response);

    void onError(Throwable throwable);
}
