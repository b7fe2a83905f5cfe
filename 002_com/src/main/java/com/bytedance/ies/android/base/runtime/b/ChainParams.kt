package com.bytedance.ies.android.base.runtime.b

/**
 * Named values every handler of a chain can read. Built once and not changed afterwards.
 */
class ChainParams private constructor(private val values: Map<String, Any?>) {

    fun get(key: String): Any? {
        return values[key]
    }

    class ChainParamsBuilder {
        private val values = LinkedHashMap<String, Any?>()

        fun put(key: String, value: Any?): ChainParamsBuilder {
            values[key] = value
            return this
        }

        fun build(): ChainParams {
            return ChainParams(LinkedHashMap(values))
        }
    }
}
