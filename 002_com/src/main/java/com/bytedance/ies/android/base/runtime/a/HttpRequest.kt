/*
 * Collects the settings of one HTTP call, such as url, headers, query params, body, timeouts and
 * files to post, through setters that each return the same instance so calls can be chained. The
 * execute, post, head and download methods then pass the request and an HttpMethod to the
 * companion Dispatcher, which forwards both to a single shared INetworkDepend. GET calls first
 * fold params into the url query through UrlBuilder, while the other methods leave url as given.
 * Until setNetworkDepend has been called with a non-null value, every request method returns null.
 */
package com.bytedance.ies.android.base.runtime.a

import android.text.TextUtils
import com.bytedance.ies.android.base.runtime.depend.INetworkDepend
import java.io.File

class HttpRequest(url: String) {

    /**
     * The setter is private because only appendParamsToUrl rewrites url, so after a GET call the
     * url read back includes the query string.
     */
    var url: String = url
        private set

    val timeout: Int
        get() = timeoutValue
    val headers: LinkedHashMap<String, String>?
        get() = headersValue
    val isUseCookie: Boolean
        get() = isUseCookieValue
    val params: Map<String, String>?
        get() = paramsValue
    val body: ByteArray?
        get() = bodyValue
    val contentEncoding: String?
        get() = contentEncodingValue
    val contentType: String?
        get() = contentTypeValue
    val connectTimeout: Long
        get() = connectTimeoutValue
    val readTimeout: Long
        get() = readTimeoutValue
    val writeTimeout: Long
        get() = writeTimeoutValue
    val postFiles: LinkedHashMap<String, File>?
        get() = postFilesValue

    fun setTimeout(timeout: Int): HttpRequest {
        timeoutValue = timeout
        return this
    }

    fun setHeaders(headers: LinkedHashMap<String, String>): HttpRequest {
        headersValue = headers
        return this
    }

    fun setUseCookie(isUseCookie: Boolean): HttpRequest {
        isUseCookieValue = isUseCookie
        return this
    }

    fun setParams(params: Map<String, String>): HttpRequest {
        paramsValue = params
        return this
    }

    fun setPostFiles(postFilePart: LinkedHashMap<String, File>): HttpRequest {
        postFilesValue = postFilePart
        return this
    }

    fun setBody(body: ByteArray?): HttpRequest {
        bodyValue = body
        return this
    }

    fun setContentEncoding(contentEncoding: String): HttpRequest {
        contentEncodingValue = contentEncoding
        return this
    }

    fun setContentType(contentType: String): HttpRequest {
        contentTypeValue = contentType
        return this
    }

    fun setConnectTimeout(connectTimeout: Long): HttpRequest {
        connectTimeoutValue = connectTimeout
        return this
    }

    fun setReadTimeout(readTimeout: Long): HttpRequest {
        readTimeoutValue = readTimeout
        return this
    }

    fun setWriteTimeout(writeTimeout: Long): HttpRequest {
        writeTimeoutValue = writeTimeout
        return this
    }

    /**
     * Because url is overwritten in place, a later GET call on the same instance starts from the
     * already extended url.
     */
    fun executeForString(): Response? {
        appendParamsToUrl()
        return Dispatcher.requestString(HttpMethod.GET, this)
    }

    fun executeForStream(): StreamResponse? {
        appendParamsToUrl()
        return Dispatcher.requestStream(HttpMethod.GET, this)
    }

    /**
     * POST leaves url unchanged, so params reach the depend only through the params getter.
     */
    fun postForString(): Response? {
        return Dispatcher.requestString(HttpMethod.POST, this)
    }

    fun postForStream(): StreamResponse? {
        return Dispatcher.requestStream(HttpMethod.POST, this)
    }

    fun headForString(): Response? {
        return Dispatcher.requestString(HttpMethod.HEAD, this)
    }

    fun downloadStream(): StreamResponse? {
        return Dispatcher.requestStream(HttpMethod.DOWNLOAD, this)
    }

    /// ///////////////////////////privates///////////////////////////////

    private var timeoutValue = 0
    private var headersValue: LinkedHashMap<String, String>? = null
    private var isUseCookieValue = false
    private var paramsValue: Map<String, String>? = null
    private var bodyValue: ByteArray? = null
    private var contentEncodingValue: String? = null
    private var contentTypeValue: String? = null
    private var connectTimeoutValue: Long = 0
    private var readTimeoutValue: Long = 0
    private var writeTimeoutValue: Long = 0
    private var postFilesValue: LinkedHashMap<String, File>? = null

    private fun appendParamsToUrl() {
        params?.takeIf { it.isNotEmpty() }?.let { p ->
            val urlBuilder = UrlBuilder(url)
            p.keys.forEach { key ->
                if (!TextUtils.isEmpty(key)) {
                    p[key]?.let { value ->
                        urlBuilder.addParam(key, value)
                    }
                }
            }
            url = urlBuilder.build()
        }
    }

    /**
     * Holds one depend for all requests. Each call reads it at call time, so replacing it affects
     * every later request.
     */
    companion object Dispatcher {
        private var networkDepend: INetworkDepend? = null

        /**
         * Passing null unregisters the depend, after which requestString and requestStream return
         * null.
         */
        fun setNetworkDepend(networkDepend: INetworkDepend?) {
            this.networkDepend = networkDepend
        }

        fun requestString(httpMethod: HttpMethod, request: HttpRequest): Response? {
            return networkDepend?.requestForString(httpMethod, request)
        }

        fun requestStream(httpMethod: HttpMethod, request: HttpRequest): StreamResponse? {
            return networkDepend?.requestForStream(httpMethod, request)
        }
    }
}
