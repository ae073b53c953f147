/*
 * Result envelope sent back to Flutter as a map of code, errorDetails and data. An optional
 * converter turns a non-null data value into a map.
 */
package com.ixriza.sdk.flutter.core

data class FLTCommonResult<T>(
    private val code: Int,
    private val data: T? = null,
    private val errorDetails: String? = null,
    private val convert: ((T) -> Map<String, Any?>)? = null
) {

    companion object {

        val FAILURE = FLTCommonResult<Any?>(-1)

        val SUCCESS = FLTCommonResult<Any?>(0)

        fun <T> failure(exception: Throwable?) =
            FLTCommonResult<T>(-1, errorDetails = exception?.message)

        @JvmStatic
        fun stringData(data: String): FLTCommonResult<String> {
            return FLTCommonResult(0, data)
        }
    }

    /**
     * Both 0 and 200 count as success, while FAILURE and failure use -1.
     */
    val isSuccess: Boolean = code == 0 || code == 200

    /**
     * data is converted only when both data and convert are non-null; otherwise the raw data,
     * possibly null, is sent.
     */
    fun toMap() = mapOf(
        "code" to code,
        "errorDetails" to errorDetails,
        "data" to (data?.let { convert?.invoke(it) } ?: data)
    )
}
