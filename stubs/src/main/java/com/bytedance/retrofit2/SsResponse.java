/*
 * Stand-in for the HTTP client's response (com.bytedance.retrofit2.SsResponse): the status code and
 * the body read as text.
 */
package com.bytedance.retrofit2;

public class SsResponse<T> {

    private final int code;
    private final T body;

    public SsResponse(int code, T body) {
        this.code = code;
        this.body = body;
    }

    /** True for a 2xx status. */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public T body() {
        return body;
    }
}
