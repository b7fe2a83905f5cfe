/*
 * Contract for a single operation whose process reports success as a Boolean. HandlerChain
 * implements it.
 */
package com.bytedance.ies.android.base.runtime.b

interface Processor {
    fun process(): Boolean
}
