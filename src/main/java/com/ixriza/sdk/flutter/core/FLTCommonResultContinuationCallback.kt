/*
 * Handles the same three outcomes as FLTCommonResultCallback but resumes a suspended coroutine
 * with the FLTCommonResult. A continuation can be resumed only once, so only one of these methods
 * may be called, and only once, per instance.
 */
package com.ixriza.sdk.flutter.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FLTCommonResultContinuationCallback<T> constructor(
    private val continuation: Continuation<FLTCommonResult<T>>,
    private val handler: ((T) -> FLTCommonResult<T>)? = null
) {

    fun onFailed(code: Int) {
        continuation.resume(FLTCommonResult(code = code))
    }

    fun onException(value: Throwable?) {
        continuation.resume(FLTCommonResult.failure<T>(value))
    }

    fun onSuccess(value: T) {
        continuation.resume(handler?.invoke(value) ?: FLTCommonResult(0, value))
    }

}
