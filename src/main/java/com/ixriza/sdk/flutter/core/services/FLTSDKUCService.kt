/*
 * Connects one Flutter method name, "showUserCenter", to the account SDK's user center screen
 * through the older onMethodCalled dispatch. The screen opens only when sdkCore has a current
 * activity. The Flutter side gets an empty string back either way. Any other method name is
 * answered with notImplemented.
 */
package com.ixriza.sdk.flutter.core.services

import android.content.Context
import com.ixriza.sdk.entry.IxriZaAccount
import com.ixriza.sdk.flutter.core.FLTCommonResult
import com.ixriza.sdk.flutter.core.FLTSDKService
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.flutter.core.ResultCallback
import com.ixriza.sdk.flutter.core.SafeResult

class FLTSDKUCService(applicationContext: Context, sdkCore: OMTSDKCore) :
    FLTSDKService(applicationContext, sdkCore) {
    companion object {
        private val tag = FLTSDKUCService::class.java.simpleName
    }

    private val serviceName = "UCService"

    override fun getServiceName(): String {
        return serviceName
    }

    @Deprecated("replace with registerFlutterMethodCalls")
    override fun onMethodCalled(method: String, arguments: Map<String, *>, safeResult: SafeResult) {
        when(method) {
            "showUserCenter" -> showUserCenter(ResultCallback(safeResult))
            else -> safeResult.notImplemented()
        }
    }

    private fun showUserCenter(callback: ResultCallback<String>) {
        sdkCore.activity?.let {
            IxriZaAccount.showUserCenter(it)
        }
        // The reply is sent whether or not an activity existed, so the caller cannot tell from it
        // whether the screen opened.
        callback.result(FLTCommonResult.stringData(""))
    }
}
