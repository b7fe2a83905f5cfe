/*
 * Builds a url with a query string. Typed addParam overloads convert their values to strings and
 * store them in a map, and build URL-encodes every pair with the current charset and joins them
 * onto the url. Nothing is encoded until build runs, so changing charset before build affects all
 * params.
 */
package com.bytedance.ies.android.base.runtime.a

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class UrlBuilder(var url: String) {
    var charset = DEFAULT_CHARSET
    /**
     * A repeated name replaces the earlier value. Pair order in the output is HashMap order, not
     * insertion order.
     */
    private val params: HashMap<String, String> = HashMap()

    public fun addParam(name: String, value: Int): UrlBuilder {
        return addParam(name, value.toString())
    }

    public fun addParam(name: String, value: Long): UrlBuilder {
        return addParam(name, value.toString())
    }

    public fun addParam(name: String, value: Double): UrlBuilder {
        return addParam(name, value.toString())
    }

    public fun addParam(name: String, value: String): UrlBuilder {
        params[name] = value
        return this
    }

    /**
     * For params {y=2}: url "a?x=1" gives "a?x=1&y=2", url "a" gives "a?y=2", and an empty url
     * gives just "y=2".
     */
    public fun build(): String {
        if (params.isEmpty()) {
            return url
        }
        val paramStr = Encoder.buildQuery(params, charset)
        return if (url.isNotEmpty()) {
            if (url.indexOf('?') >= 0) {
                "$url$PARAM_SEPARATOR$paramStr"
            } else {
                "$url?$paramStr"
            }
        } else {
            paramStr
        }
    }

    override fun toString(): String {
        return build()
    }

    companion object Encoder {
        private const val PARAM_SEPARATOR = "&"
        private const val KEY_VALUE_SEPARATOR = "="
        private const val DEFAULT_CHARSET = "UTF-8"

        private fun buildQuery(params: Map<String, String>?, charset: String): String {
            val builder = StringBuilder()
            params?.takeIf { it.isNotEmpty() }?.let { p ->
                p.keys.forEach { key ->
                    val name = encodeValue(key, charset)
                    val rawValue = p[key]
                    val value = if (rawValue != null) encodeValue(rawValue, charset) else ""
                    if (builder.isNotEmpty()) {
                        builder.append(PARAM_SEPARATOR)
                    }
                    builder.append(name).append(KEY_VALUE_SEPARATOR).append(value)
                }
                return builder.toString()
            }
            return ""
        }

        /**
         * A null charset falls back to ISO_8859_1, and "null_encoding" returns content unencoded.
         * An unsupported charset name surfaces as IllegalArgumentException wrapping the original
         * exception.
         */
        private fun encodeValue(content: String, charset: String?): String {
            try {
                return when (charset) {
                    null -> URLEncoder.encode(content, "ISO_8859_1")
                    "null_encoding" -> content
                    else -> URLEncoder.encode(content, charset)
                }
            } catch (e: UnsupportedEncodingException) {
                throw IllegalArgumentException(e)
            }
        }
    }
}
