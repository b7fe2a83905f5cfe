/*
 * Runs a list of ChainHandlers in order, giving each the chain's context and params, and stops at
 * the first handler that both accepts the work and reports success. The chain is assembled only
 * through its Builder, since the constructor is private.
 */
package com.bytedance.ies.android.base.runtime.b

import android.content.Context
import com.bytedance.ies.android.base.runtime.b.a.ChainHandler

class HandlerChain @JvmOverloads private constructor(
    var context: Context,
    var handlers: MutableList<ChainHandler> = ArrayList(),
    var params: ChainParams = ChainParams.ChainParamsBuilder().build()
) : Processor {

    /**
     * Each handler gets context and params before canHandle is checked, and onResult runs whether
     * handle succeeded or not. Returns false when the list is empty or no handler succeeded.
     */
    override fun process(): Boolean {
        handlers.forEach {
            it.setContext(context)
            it.setParams(params)
            if (it.canHandle()) {
                val result = it.handle()
                it.onResult(result, params)
                if (result) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The builder mutates one chain instance, and build returns that same object, so builder calls
     * made after build still change it.
     */
    class Builder(context: Context) {
        var chain: HandlerChain = HandlerChain(context)

        /**
         * A null context is ignored and keeps the one given to the Builder.
         */
        fun withContext(context: Context?): Builder {
            if (context != null) {
                chain.context = context
            }
            return this
        }

        fun addHandler(handler: ChainHandler): Builder {
            chain.handlers.add(handler)
            return this
        }

        fun withParams(params: ChainParams): Builder {
            chain.params = params
            return this
        }

        fun build(): HandlerChain {
            return chain
        }
    }
}
