/*
 * Keeps one core per process through SingletonHolder and acts as the registry and router for
 * Flutter-facing services. Each service is built in the constructor from a factory given the
 * application context and the core, then stored under the name it reports. Incoming calls carry a
 * serviceName entry in their argument map, which picks the service that receives
 * dispatchFlutterMethodCall; unknown or missing names answer notImplemented.
 */
package com.ixriza.sdk.flutter.core

import android.app.Activity
import android.content.Context

import com.ixriza.sdk.flutter.core.services.FLTSDKAppService
import com.ixriza.sdk.flutter.core.services.FLTSDKEventReportService
import com.ixriza.sdk.flutter.core.services.FLTSDKPlayerService
import com.ixriza.sdk.flutter.core.services.FLTSDKUCService
import com.ixriza.sdk.flutter.core.services.FLTSDKUserCenterService

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class OMTSDKCore private constructor(private val context: Context) {
    companion object : SingletonHolder<OMTSDKCore, Context>(::OMTSDKCore)

    var methodChannels: ArrayList<SafeMethodChannel> = ArrayList()

    private val services: MutableMap<String, FLTSDKService> = mutableMapOf()

    var activity: Activity? = null
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the rest, and the empty handler
     * discards uncaught exceptions instead of crashing.
     */
    val lifeCycleScope: CoroutineScope =
        CoroutineScope(SupervisorJob().plus(Dispatchers.Main.immediate).plus(CoroutineExceptionHandler { _, _ -> }))

    init {

        registerService(::FLTSDKAppService)
        registerService(::FLTSDKPlayerService)
        registerService(::FLTSDKEventReportService)
        registerService(::FLTSDKUCService)
        registerService(::FLTSDKUserCenterService)
    }

    private val tag = "OMTSDKCore_K"

    fun <T : FLTSDKService> getService(serviceName: String): T? {
        // The cast is unchecked, so asking for the wrong T fails only where the result is used.
        return services[serviceName] as T?
    }

    fun onMethodCall(
        method: String, map: Map<String, Any>?, safeResult: SafeResult
    ) {
        if (map == null) {
            safeResult.notImplemented()
            return
        }
        val serviceName = map["serviceName"] as? String
        if (services.containsKey(serviceName)) {
            (services[serviceName] as FLTSDKService).dispatchFlutterMethodCall(method, map, safeResult)
        } else {
            safeResult.notImplemented()
        }
    }

    fun registerService(factory: (context: Context, core: OMTSDKCore) -> FLTSDKService): FLTSDKService {
        val instance = factory(context, this)
        // A second service reporting the same name replaces the first one.
        services[instance.getServiceName()] = instance
        return instance
    }

}
