/*
 * Connects a Flutter method channel to OMTSDKCore. Incoming calls are forwarded with their
 * arguments as a map and the reply wrapped in SafeResult. While listening, the channel is also
 * kept in sdkCore.methodChannels. startListening and stopListening must bracket each binding, and
 * setActivity keeps the core's activity current.
 */
package com.ixriza.sdk.flutter.core

import android.app.Activity
import android.content.Context

import com.ixriza.sdk.component.util.LogUtil

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Handles method calls on the shared flutter/core method channel. */
 class MethodCallHandlerImpl(applicationContext: Context, flutterAssets: FlutterPlugin.FlutterAssets) : MethodChannel.MethodCallHandler {
    private val tag = "FLTMethodCallHandlerImpl"
    private val sdkCore = OMTSDKCore.getInstance(applicationContext)

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        sdkCore.onMethodCall(call.method, call.arguments<Map<String, Any>>(), SafeResult(result))
    }

     private var safeMethodChannel: SafeMethodChannel? = null

    fun setActivity(activity: Activity?){
        sdkCore.activity = activity
    }

    /**
     * Calling this again first stops the previous channel, so sdkCore never holds two channels
     * from this handler.
     */
    fun startListening(messenger: BinaryMessenger) {
        if (safeMethodChannel != null) {
            stopListening()
        }
        LogUtil.e("$tag flutter startListening")

        safeMethodChannel = SafeMethodChannel(messenger, "com.ixriza.sdk/flutter_core")
        safeMethodChannel!!.setMethodCallHandler(this)
        sdkCore.methodChannels.add(safeMethodChannel!!)
    }

    /**
     * Safe to call when not listening. The channel leaves sdkCore's list before its handler is
     * cleared.
     */
    fun stopListening() {
        if (safeMethodChannel == null) {
            return
        }
        sdkCore.methodChannels.remove(safeMethodChannel!!)
        safeMethodChannel!!.setMethodCallHandler(null)
        safeMethodChannel = null
    }
}
