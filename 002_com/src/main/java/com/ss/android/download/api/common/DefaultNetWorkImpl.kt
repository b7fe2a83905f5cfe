/*
 * Runs the download module's HTTP calls through a ServiceProvider from ServiceLocator. Each URL
 * goes through parseUrl, which splits it into a base URL used to create a service, plus a path and
 * a decoded query map passed to that service. execute runs GET or POST synchronously and reports
 * either a non-empty body or an error. postBody enqueues a raw-body POST and reports
 * asynchronously. Both throw if no ServiceProvider is registered.
 */
package com.ss.android.download.api.common

import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import com.bytedance.android.ad.sdk.api.NetworkApi
import com.bytedance.android.ad.sdk.api.ServiceProvider
import com.bytedance.android.ad.sdk.locator.ServiceLocator
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.SsResponse
import com.bytedance.retrofit2.mime.TypedByteArray
import com.ss.android.download.api.config.DownloadNetworkFactory
import com.ss.android.download.api.config.IHttpCallback
import java.io.IOException
import java.net.URLDecoder
import java.util.LinkedHashMap

class DefaultNetWorkImpl : DownloadNetworkFactory {

    override fun execute(
        httpMethod: String?, url: String?, params: Map<String, Any>?, httpCallback: IHttpCallback?
    ) {
        val serviceProvider = ServiceLocator.resolve(ServiceProvider::class.java)
            ?: throw Exception("未初始化runtime-impl network")
        // Only the exact strings "GET" and "POST" are handled. Any other method, including null,
        // returns without calling the callback.
        when (httpMethod) {
            "GET" -> {
                // A null url returns with no callback. The params are appended to the URL and then
                // read back out by splitForService, so the URL query and the params reach the
                // service as one map.
                val fullUrl = appendQueryParams(url ?: return, params)
                val (queryParams, relativeUrl, targetService) = fullUrl.splitForService(serviceProvider)
                // execute() blocks the calling thread until the response arrives, and its
                // exceptions propagate to the caller.
                val realResponse = targetService.get(relativeUrl, queryParams).execute()
                // Success needs both a successful status and a non-empty body; an empty body is
                // reported as an error.
                if (realResponse.isSuccessful) {
                    if (!TextUtils.isEmpty(realResponse.body())) {
                        httpCallback?.onResponse(realResponse.body())
                    } else {
                        httpCallback?.onError(Throwable("response is empty"))
                    }
                } else {
                    httpCallback?.onError(Throwable("network error"))
                }
            }
            "POST" -> {
                // Any query already in the URL is parsed but dropped; only params become the body,
                // each value turned into a string with toString.
                val (_, relativeUrl, targetService) = url.splitForService(serviceProvider)
                val bodyParams = LinkedHashMap<String, String>()
                if (params != null && params.isNotEmpty()) {
                    for (entry in params.entries) {
                        bodyParams[entry.key] = entry.value.toString()
                    }
                }
                val realResponse = targetService.post(relativeUrl, null, bodyParams).execute()
                if (realResponse.isSuccessful) {
                    if (!TextUtils.isEmpty(realResponse.body())) {
                        httpCallback?.onResponse(realResponse.body())
                    } else {
                        httpCallback?.onError(Throwable("response is empty"))
                    }
                } else {
                    httpCallback?.onError(Throwable("network error"))
                }
            }
            else -> return
        }
    }

    override fun postBody(
        url: String?, data: ByteArray?, contentType: String?, compressType: Int, httpCallback: IHttpCallback?
    ) {
        val serviceProvider = ServiceLocator.resolve(ServiceProvider::class.java)
            ?: throw Exception("未初始化runtime-impl network")
        val queryMap = linkedMapOf<String, String>()
        // Fills queryMap with the URL's decoded query, which is passed to doPostBody separately
        // from the path.
        val baseAndPath = parseUrl(url, queryMap)
        val realBody = TypedByteArray(contentType, data)
        serviceProvider.createService(baseAndPath.first, DefaultNetApi::class.java)
            .doPostBody(baseAndPath.second, realBody, queryMap).enqueue(object : Callback<String> {
                override fun onResponse(call: Call<String>, response: SsResponse<String>) {
                    // Every response passes its body straight to onResponse, whatever its status.
                    // Only failures delivered to onFailure reach onError.
                    httpCallback?.onResponse(response.body())
                }

                override fun onFailure(call: Call<String>, t: Throwable) {
                    httpCallback?.onError(t)
                }
            })
    }

    /**
     * Parses the receiver URL into a fresh query map and creates a NetworkApi for its base URL,
     * returning the query map, the path and the service.
     */
    private fun String?.splitForService(serviceProvider: ServiceProvider): Triple<Map<String, String>, String, NetworkApi> {
        val queryParams = linkedMapOf<String, String>()
        val baseAndPath = parseUrl(this, queryParams)
        val targetService = serviceProvider.createService(baseAndPath.first, NetworkApi::class.java)
        return Triple(queryParams, baseAndPath.second, targetService)
    }

    private fun appendQueryParams(url: String, params: Map<String, Any>?): String {
        var resultUrl = url
        if (params != null && params.isNotEmpty()) {
            try {
                // Uri.Builder encodes each key and value and appends them after any existing
                // query. For params {a=1}, a URL ending in /p becomes /p?a=1. If building fails,
                // the unchanged url is returned.
                val uriBuilder = Uri.parse(url).buildUpon()
                for (item in params.entries) {
                    uriBuilder.appendQueryParameter(item.key, item.value.toString())
                }
                resultUrl = uriBuilder.build().toString()
            } catch (e: Throwable) {
                resultUrl = url
            }
        }
        return resultUrl
    }

    private fun parseUrl(url: String?, queryMap: MutableMap<String, String>?): Pair<String, String> {
        // Null or empty input throws before the try, so this message is never replaced by the
        // generic failure below.
        if (TextUtils.isEmpty(url))
            throw IOException("parseUrl url is null !!!")
        try {
            val uri = Uri.parse(url)
            var baseUrl = ""
            val scheme: String? = uri.scheme
            val domain: String? = uri.host
            val port: Int = uri.port
            if (domain != null) {
                val builder = StringBuilder()
                if (scheme != null) {
                    builder.append(scheme).append("://")
                }
                builder.append(domain)
                // Uri reports -1 when no port is given, so in that case the port is left out.
                if (port > 0) {
                    builder.append(':').append(port)
                }
                baseUrl = builder.toString()
            }
            val relativeUrl = uri.encodedPath

            if (queryMap != null) {
                val query = uri.encodedQuery
                if (query != null) {
                    // Each pair is URL-decoded as UTF-8. A pair without "=" maps to an empty
                    // value, and for a repeated key the last value wins. For example, query a=1&b
                    // gives {a=1, b=""}.
                    val paramsPairs = query.split("&")
                    for (pair in paramsPairs) {
                        var index = pair.indexOf("=")
                        if (index >= 0) {
                            val key = pair.substring(0, index)
                            queryMap[URLDecoder.decode(key, "UTF-8")] =
                                URLDecoder.decode(pair.substring(index + 1), "UTF-8")
                        } else {
                            queryMap[URLDecoder.decode(pair, "UTF-8")] = ""
                        }

                    }
                }
            }
            return Pair(baseUrl, relativeUrl)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        throw IOException("parseUrl url is fail !!!")
    }


}
