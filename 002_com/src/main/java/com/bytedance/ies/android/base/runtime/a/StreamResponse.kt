package com.bytedance.ies.android.base.runtime.a

import java.io.InputStream

/**
 * Like Response, but the body is left as a stream for the caller to read and close. Every
 * accessor has an empty default.
 */
abstract class StreamResponse {
    open fun getStatusCode(): Int? {
        return null
    }

    open fun getBodyStream(): InputStream? {
        return null
    }
}
