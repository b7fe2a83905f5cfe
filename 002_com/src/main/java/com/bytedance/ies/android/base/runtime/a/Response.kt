/*
 * Base type for string results returned by the network depend. Each getter defaults to null or an
 * empty value, so subclasses override only what they carry.
 */
package com.bytedance.ies.android.base.runtime.a

abstract class Response {
    open fun getStatusCode(): Int? {
        return null
    }

    open fun getContentType(): String? {
        return null
    }

    open fun getHeaders(): LinkedHashMap<String, String> {
        return LinkedHashMap()
    }

    open fun getBody(): String {
        return ""
    }

    open fun getError(): Throwable? {
        return null
    }
}
