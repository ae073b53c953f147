/*
 * Bridges Flutter method calls for event reporting to the native logger and Kafka reporter. The
 * constructor registers four handlers by name. Each handler reads its values with safe casts, so a
 * missing key or wrong type becomes null. It reports only when the required values are present and
 * returns SUCCESS either way, so callers cannot tell a skipped report from a sent one.
 */
package com.ixriza.sdk.flutter.core.services

import android.content.Context
import android.text.TextUtils
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.provider.ReportProvider
import com.ixriza.sdk.flutter.core.FLTCommonResult
import com.ixriza.sdk.flutter.core.FLTSDKService
import com.ixriza.sdk.flutter.core.OMTSDKCore

class FLTSDKEventReportService(
    applicationContext: Context,
    sdkCore: OMTSDKCore
) : FLTSDKService(
    applicationContext,
    sdkCore
) {
    private val tag = FLTSDKEventReportService::class.java.simpleName
    override fun getServiceName() = "EventReportService"

    val eventModule = "notice"

    init {
        // Keys are the method names the Flutter side must send; values are function references
        // bound to this instance.
        registerFlutterMethodCalls(
            "reportES" to ::reportES,
            "reportESError" to ::reportESError,
            "reportESFatal" to ::reportESFatal,
            "reportKafka" to ::reportKafka,
        )
    }

    private suspend fun reportES(arguments: Map<String, *>): FLTCommonResult<*> {
        val eventName =
            arguments["eventName"] as? String
        val module =
            arguments["module"] as? String
        val params =
            arguments["params"] as? Map<Any, Any>
        // TextUtils.isEmpty is true for null or empty, so an eventName of "" skips logging but the
        // call still returns SUCCESS.
        if (!TextUtils.isEmpty(eventName) && !TextUtils.isEmpty(module) && params != null) {
            IxriZaLogger.logInfo(module, eventName, params, HashMap())
        }
        return FLTCommonResult.SUCCESS
    }

    private suspend fun reportESError(arguments: Map<String, *>): FLTCommonResult<*> {
        val module =
            arguments["module"] as? String
        val error =
            arguments["error"] as? String
        // Unlike module, an empty error string still logs, wrapped in a new Throwable that carries
        // it as the message.
        if (!TextUtils.isEmpty(module) && error != null) {
            IxriZaLogger.logError(module, Throwable(error))
        }
        return FLTCommonResult.SUCCESS
    }

    // Arguments are read but nothing is reported.
    private suspend fun reportESFatal(arguments: Map<String, *>): FLTCommonResult<*> {
        val type =
            arguments["type"] as? String
        val result =
            arguments["result"] as? String
        val module =
            arguments["module"] as? String
        val params =
            arguments["params"] as? Map<Any, Any>
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(result)) {
            TextUtils.isEmpty(module)
        }
        return FLTCommonResult.SUCCESS
    }

    private suspend fun reportKafka(arguments: Map<String, *>): FLTCommonResult<*> {
        // The eventName argument becomes the Kafka tag, passed after topic.
        val tag =
            arguments["eventName"] as? String
        val topic =
            arguments["topic"] as? String
        val data =
            arguments["params"] as? Map<String, Any>
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(topic) && data != null) {
            ReportProvider.reportBusinessDataToKafka(topic, tag, data)
        }
        return FLTCommonResult.SUCCESS
    }
}
