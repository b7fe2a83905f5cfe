package com.bytedance.ies.android.base.runtime.depend

import com.bytedance.ies.android.base.runtime.a.HttpMethod
import com.bytedance.ies.android.base.runtime.a.HttpRequest
import com.bytedance.ies.android.base.runtime.a.Response
import com.bytedance.ies.android.base.runtime.a.StreamResponse

/**
 * The host's network stack. HttpRequest hands every request to the one that is set.
 */
interface INetworkDepend {
    fun requestForString(method: HttpMethod, request: HttpRequest): Response?

    fun requestForStream(method: HttpMethod, request: HttpRequest): StreamResponse?
}
