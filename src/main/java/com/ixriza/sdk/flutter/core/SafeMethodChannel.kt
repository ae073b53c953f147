/*
 * Wraps a MethodChannel so registering handlers and invoking Dart methods always happen on the
 * Android main thread, as Flutter channels expect.
 */
package com.ixriza.sdk.flutter.core

import android.os.Handler
import android.os.Looper

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class SafeMethodChannel(messenger: BinaryMessenger, name: String) {

    private val methodChannel: MethodChannel = MethodChannel(messenger, name)

    private val handler = Handler(Looper.getMainLooper())

    private fun runOnMainThread(function: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            function.invoke()
        } else {
            // Off the main thread the call is posted to the main looper and runs later, so
            // invokeMethod returns before the message is sent.
            handler.post(function::invoke)
        }
    }

    fun invokeMethod(
        method: String,
        arguments: Any?,
        callback: MethodChannel.Result? = null,
    ) {
        return runOnMainThread {
            methodChannel.invokeMethod(
                method,
                arguments,
                callback
            )
        }
    }

    fun setMethodCallHandler(handler: MethodChannel.MethodCallHandler?) {
        runOnMainThread { methodChannel.setMethodCallHandler(handler) }
    }
}
