/*
 * Exposes four account SDK actions to Flutter as suspend handlers, which init registers by method
 * name with the base service's registerFlutterMethodCalls. Three handlers open a user center
 * screen on sdkCore's current activity and return SUCCESS, even when there is no activity.
 * Exceptions from those handlers become failure results. getPersonalInfo turns the SDK's
 * callback-based lookup into a suspend result.
 */
package com.ixriza.sdk.flutter.core.services

import android.content.Context
import com.ixriza.sdk.entry.IxriZaAccount
import com.ixriza.sdk.flutter.core.FLTCommonResult
import com.ixriza.sdk.flutter.core.FLTSDKService
import com.ixriza.sdk.flutter.core.OMTSDKCore
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class FLTSDKUserCenterService(applicationContext: Context, sdkCore: OMTSDKCore) :
    FLTSDKService(applicationContext, sdkCore) {
    companion object {
        private val tag = FLTSDKUserCenterService::class.java.simpleName
    }

    private val serviceName = "UserCenterService"

    override fun getServiceName(): String {
        return serviceName
    }

    /**
     * Registration runs during construction, so every name-to-handler pairing exists before any
     * Flutter call can be dispatched; none of the handlers reads its arguments map.
     */
    init {
        registerFlutterMethodCalls(
            ("showUserCenter" to ::showUserCenter),
            ("showUserCenterMobileBindView" to ::showUserCenterMobileBindView),
            ("showUserCenterPersonalInfoView" to ::showUserCenterPersonalInfoView),
            ("getPersonalInfo" to ::getPersonalInfo)
        )
    }

    /**
     * Suspends until the SDK callback delivers the info, turning a null value into an empty
     * string. If there is no activity, or if the call throws, it resumes at once with a failure
     * instead.
     */
    suspend fun getPersonalInfo(arguments: Map<String, *>): FLTCommonResult<String> {
        return suspendCoroutine { continuation ->
            try {
                sdkCore.activity?.let {
                    IxriZaAccount.getPersonalInfo(it) { _, personalInfo  ->
                        continuation.resume(FLTCommonResult.stringData(personalInfo ?: ""))
                    }
                } ?: continuation.resume(FLTCommonResult.failure(null))
            } catch (e: Exception) {
                continuation.resume(FLTCommonResult.failure(e))
            }
        }
    }

    /**
     * When sdkCore.activity is null, the let block is skipped and SUCCESS is still returned, and
     * the same holds for the two view handlers below.
     */
    suspend fun showUserCenter(arguments: Map<String, *>): FLTCommonResult<Any?>  {
        return try {
            sdkCore.activity?.let {
                IxriZaAccount.showUserCenter(it)
            }
            FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            FLTCommonResult.failure(e)
        }
    }

    suspend fun showUserCenterMobileBindView(arguments: Map<String, *>): FLTCommonResult<Any?>  {
        return try {
            sdkCore.activity?.let {
                IxriZaAccount.showUserCenterMobileBindView(it)
            }
            FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            FLTCommonResult.failure(e)
        }
    }

    suspend fun showUserCenterPersonalInfoView(arguments: Map<String, *>): FLTCommonResult<Any?>  {
        return try {
            sdkCore.activity?.let {
                IxriZaAccount.showUserCenterPersonalInfoView(it)
            }
            FLTCommonResult.SUCCESS
        } catch (e: Exception) {
            FLTCommonResult.failure(e)
        }
    }
}
