/*
 * Stand-in for the HTTP client's call (com.bytedance.retrofit2.Call): one request, run at once on the
 * calling thread with execute(), or on a background thread with enqueue().
 */
package com.bytedance.retrofit2;

import java.io.IOException;

public interface Call<T> {

    SsResponse<T> execute() throws IOException;

    void enqueue(Callback<T> callback);
}
