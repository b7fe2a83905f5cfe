package com.ss.android.download.api.config;

import java.util.Map;

/**
 * The network the library sends its requests through.
 */
public interface DownloadNetworkFactory {

    /** Sends a "GET" or "POST" with the params as query or form fields. */
    void execute(String httpMethod, String url, Map<String, Object> params, IHttpCallback httpCallback);

    /** Posts data as the body, of the given content type. */
    void postBody(String url, byte[] data, String contentType, int compressType, IHttpCallback httpCallback);
}
