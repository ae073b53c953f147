/*
 * Sends a typed FLTCommonResult back to Flutter as its map form.
 */
package com.ixriza.sdk.flutter.core

class ResultCallback<T>(private val safeResult: SafeResult) {
    fun result(data: FLTCommonResult<T>) {
        safeResult.success(data.toMap())
    }
}
