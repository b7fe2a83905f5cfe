/*
 * Names the method passed to INetworkDepend's string and stream requests.
 */
package com.bytedance.ies.android.base.runtime.a

enum class HttpMethod {
    GET,
    POST,
    HEAD,
    DOWNLOAD
}
