/*
 * Continuation variant for operations whose success carries no value. onSuccess ignores its Void
 * argument and resumes with the shared SUCCESS result of code 0 and no data, while failures resume
 * with the given code or with the exception's message.
 */
package com.ixriza.sdk.flutter.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class FLTCommonResultContinuationCallbackOfNothing constructor(
    private val continuation: Continuation<FLTCommonResult<Any?>>
) {

    fun onFailed(code: Int) {
        continuation.resume(FLTCommonResult(code = code))
    }

    fun onException(value: Throwable?) {
        continuation.resume(FLTCommonResult.failure<Any?>(value))
    }

    fun onSuccess(@Suppress("UNUSED_PARAMETER") value: Void?) {
        continuation.resume(FLTCommonResult.SUCCESS)
    }

}
