package com.bytedance.ies.android.base.runtime.b.a

import android.content.Context
import com.bytedance.ies.android.base.runtime.b.ChainParams

/**
 * One link of a HandlerChain. The chain hands it context and params before asking canHandle.
 */
abstract class ChainHandler {

    val context: Context?
        get() = contextValue
    val params: ChainParams?
        get() = paramsValue

    fun setContext(context: Context) {
        contextValue = context
    }

    fun setParams(params: ChainParams) {
        paramsValue = params
    }

    abstract fun canHandle(): Boolean

    /**
     * True means handled, and the chain stops after this handler.
     */
    abstract fun handle(): Boolean

    /**
     * Called with every result of handle, before the chain decides whether to go on.
     */
    open fun onResult(result: Boolean, params: ChainParams) {
    }

    private var contextValue: Context? = null
    private var paramsValue: ChainParams? = null
}
