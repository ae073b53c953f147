/*
 * Base class for the services that Dart reaches: a subclass names itself through getServiceName
 * and maps Dart method names to suspend handlers. dispatchFlutterMethodCall looks up the name and
 * answers through SafeResult when the handler finishes. Unknown names fall back to onMethodCalled,
 * which answers notImplemented unless a subclass overrides it. notifyEvent pushes in the other
 * direction, to every channel the core holds.
 */
package com.ixriza.sdk.flutter.core

import android.content.Context

import kotlinx.coroutines.launch

/**
 * The methods that Dart calls under one serviceName. Each registered method is a suspend function
 * of the call's arguments, run in the core's scope; its result goes back to Dart as a map. Events
 * go to Dart on every channel the core listens on.
 */
abstract class FLTSDKService(protected val applicationContext: Context, protected val sdkCore: OMTSDKCore) {

    private val methodCalls = HashMap<String, suspend (Map<String, Any>) -> FLTCommonResult<*>>()

    abstract fun getServiceName(): String

    protected fun registerFlutterMethodCalls(vararg calls: Pair<String, suspend (Map<String, Any>) -> FLTCommonResult<*>>) {
        // A name registered again replaces the earlier handler.
        methodCalls.putAll(calls)
    }

    /**
     * A method that was not registered goes to onMethodCalled.
     */
    fun dispatchFlutterMethodCall(method: String, arguments: Map<String, Any>, safeResult: SafeResult) {
        val methodCall = methodCalls[method]
        if (methodCall == null) {
            @Suppress("DEPRECATION")
            onMethodCalled(method, arguments, safeResult)
            return
        }
        // dispatchFlutterMethodCall returns at once; SafeResult is answered only after the suspend
        // handler returns.
        sdkCore.lifeCycleScope.launch {
            safeResult.success(methodCall(arguments).toMap())
        }
    }

    @Deprecated("replace with registerFlutterMethodCalls")
    open fun onMethodCalled(method: String, arguments: Map<String, *>, safeResult: SafeResult) {
        safeResult.notImplemented()
    }

    protected fun notifyEvent(method: String, arguments: Any?) {
        // With no channel in methodChannels, the event goes nowhere.
        sdkCore.methodChannels.forEach { it.invokeMethod(method, arguments) }
    }
}
