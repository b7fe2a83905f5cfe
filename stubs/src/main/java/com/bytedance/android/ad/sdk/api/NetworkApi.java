/*
 * Stand-in for the ad SDK's plain network service (com.bytedance.android.ad.sdk.api.NetworkApi), made
 * by ServiceProvider.createService: a GET with a query, and a form-encoded POST with optional headers.
 */
package com.bytedance.android.ad.sdk.api;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Url;

import java.util.List;
import java.util.Map;

public interface NetworkApi {

    @GET
    Call<String> get(@Url String url, @QueryMap Map<String, String> queryMap);

    @POST
    Call<String> post(@Url String url, @HeaderList List<Header> headers, @FieldMap Map<String, String> fields);
}
