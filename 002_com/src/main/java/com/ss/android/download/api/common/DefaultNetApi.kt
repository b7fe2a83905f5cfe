/*
 * Retrofit-style service interface for POSTing a raw body to a URL chosen at call time.
 * DefaultNetWorkImpl.postBody creates it for each base URL.
 */
package com.ss.android.download.api.common

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.client.Header
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.HeaderList
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.mime.TypedOutput

interface DefaultNetApi {

    /**
     * By default no extra headers are sent and common parameters are added. The caller decides
     * whether to execute or enqueue the returned Call.
     */
    @POST
    fun doPostBody(
        @Url url: String?,
        @Body body: TypedOutput?,
        @QueryMap(encode = true) queryMap: Map<String, String>? = null,
        @HeaderList headerList: List<Header>? = null,
        @AddCommonParam addCommonParam: Boolean = true
    ) : Call<String>
}
