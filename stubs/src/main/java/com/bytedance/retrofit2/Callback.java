/*
 * Stand-in for the HTTP client's callback (com.bytedance.retrofit2.Callback): told the response, or
 * the failure that kept the request from getting one.
 */
package com.bytedance.retrofit2;

public interface Callback<T> {

    void onResponse(Call<T> call, SsResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
