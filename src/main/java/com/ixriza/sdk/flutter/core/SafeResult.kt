/*
 * Wraps a MethodChannel.Result so that error, notImplemented and success always reach the wrapped
 * result on the main looper's thread. A call already on that thread runs at once, and any other
 * call is posted to a main-looper Handler and runs later.
 */
package com.ixriza.sdk.flutter.core

import android.os.Handler
import android.os.Looper

import io.flutter.plugin.common.MethodChannel

class SafeResult(private val unsafeResult: MethodChannel.Result) : MethodChannel.Result {
    private var handler: Handler = Handler(Looper.getMainLooper())
    private fun runOnMainThread(function: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            function()
        } else {
            handler.post {
                function()
            }
        }
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        runOnMainThread {
            unsafeResult.error(errorCode, errorMessage, errorDetails)
        }
    }

    override fun notImplemented() {
        runOnMainThread {
            unsafeResult.notImplemented()
        }
    }

    override fun success(result: Any?) {
        runOnMainThread {
            unsafeResult.success(result)
        }
    }

}
