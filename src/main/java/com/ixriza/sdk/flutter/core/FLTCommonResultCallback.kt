/*
 * Turns success, failure-code and exception callbacks into one FLTCommonResult delivered through a
 * ResultCallback, which is either passed in directly or built from a SafeResult.
 */
package com.ixriza.sdk.flutter.core

class FLTCommonResultCallback<T> constructor(
    private val resultCallback: ResultCallback<T>,
    private val handler: ((T) -> FLTCommonResult<T>)? = null
) {

    constructor(
        result: SafeResult,
        handler: ((T) -> FLTCommonResult<T>)? = null
    ) : this(
        ResultCallback(result), handler
    )

    fun onFailed(code: Int) {
        resultCallback.result(
            FLTCommonResult(code = code)
        )
    }

    fun onException(value: Throwable?) {
        resultCallback.result(
            FLTCommonResult.failure(value)
        )
    }

    fun onSuccess(value: T) {
        // When handler is given, it builds the whole result itself; without it, the value is sent
        // with code 0.
        resultCallback.result(handler?.invoke(value) ?: FLTCommonResult(0, value))
    }

}
