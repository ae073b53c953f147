/*
 * Turns a callback-style MethodChannel.Result into a coroutine resumption. success resumes with
 * the value, while error and notImplemented resume with an exception. A Continuation may be
 * resumed only once, so each Result must get exactly one call.
 */
package com.ixriza.sdk.flutter.core

import io.flutter.plugin.common.MethodChannel

import kotlin.coroutines.Continuation

internal class MethodChannelSuspendResult constructor(private val continuation: Continuation<Any?>) : MethodChannel.Result {

    override fun success(result: Any?) {
        continuation.resumeWith(Result.success(result))
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        continuation.resumeWith(Result.failure(MethodChannelError(errorCode, errorMessage, errorDetails)))
    }

    override fun notImplemented() {
        continuation.resumeWith(Result.failure(NotImplementedError()))
    }
}
