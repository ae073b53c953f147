/*
 * Gives the Flutter layer two entry points into the host SDK: one pushes game player details to
 * the registered player service, and one runs a callback once the SDK is ready. The readiness path
 * depends on the SDK version. From 5.13.1 it registers the SDK's one-shot inner init callback.
 * Below that version, or when that registration throws, it runs the callback at once if basic
 * initialization is done, and otherwise waits for the ad ID finished event through the report
 * manager.
 */
package com.ixriza.sdk.entry

import android.os.Bundle
import android.text.TextUtils
import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.flutter.core.CompatibilityWith5131
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.flutter.core.Utils
import com.ixriza.sdk.flutter.core.services.FLTSDKPlayerService
import com.ixriza.sdk.report.base.IReportInstance
import com.ixriza.sdk.report.base.ReportManager

object IxrizaSdkProxy {

    /**
     * Event name that the report instance in waitForAdidFinished matches as a plain string.
     */
    const val EVENT_ADID_FINISHED = "1000005"

    private fun sdkVersionBefore(version: String): Boolean {
        val sdkVersion = IxriZaCore.getSdkVersion()
        return try {
            if (sdkVersion.replace(".","").toInt() < version.replace(".", "").toInt()) {
                true
            } else false
        } catch (t: Exception) {
            false
        }
    }

    @JvmStatic
    fun updateGamePlayer(
        id: String?,
        name: String?,
        level: String?,
        server: String?,
        extra: String?,
    ) {
        // If no service is registered under PlayerService, the safe call skips the update without
        // notice. The service takes name before id, which differs from this method's parameter
        // order.
        OMTSDKCore.getInstance(IxriZaCore.getApplication())
            .getService<FLTSDKPlayerService>("PlayerService")
            ?.updateGamePlayer(name, id, server, level, extra)
    }

    /**
     * Registers a report instance whose only active method is reportEvent; every other report hook
     * does nothing. Nothing here unregisters it, so callback runs each time this instance receives
     * an event named EVENT_ADID_FINISHED, on whatever thread reports it.
     */
    private fun waitForAdidFinished(callback: () -> Unit) {
        ReportManager.getInstance().registerReportInstance(object : IReportInstance {

            override fun getPlatformName(): IxriZaDataPlatform = IxriZaDataPlatform.UNKNOWN
            override fun reportActivate() = Unit

            @Deprecated("Deprecated in Java")
            override fun getAdvertisingStrategy(
                eventParams: Map<String, Any>,
                listener: OnAdvertisingStrategyListener
            ) = Unit

            override fun reportRegister() = Unit
            override fun reportLogin() = Unit
            override fun reportPay(value: String) = Unit
            override fun reportPurchase(param: String, param2: String, param3: Map<String, Any>) = Unit
            override fun reportLevelUp(level: String) = Unit
            override fun reportCancelPay() = Unit
            override fun reportAlliance() = Unit
            override fun reportPvp() = Unit
            override fun reportAddToCart() = Unit
            override fun reportStartCheckOut() = Unit
            override fun reportConsumerGold() = Unit
            override fun reportEnterGameStore() = Unit
            override fun reportEnterGiftBagStore() = Unit
            override fun reportJoinGroup() = Unit
            override fun reportShare() = Unit
            override fun reportRoleGender(gender: Int) = Unit
            override fun reportRoleGenderRetention(gender: Int, level: Int) = Unit

            override fun reportEnterGameStore(eventParam: Map<String, Any>) = Unit

            override fun reportRetentions(days: Int) = Unit
            override fun reportGetGift() = Unit
            override fun reportStartup() = Unit
            override fun reportOnline() = Unit
            override fun reportError(eventName: String, msg: String) = Unit

            override fun reportChannel(eventParam: Map<String, Any>) = Unit
            override fun reportCustomEvent(eventName: String, bundle: Bundle) = Unit
            override fun reportSdkReport(tableName: String, eventName: String) = Unit
            override fun reportSdkReport(eventName: Map<String, Any>) = Unit

            override fun reportClientEvent(eventName: String, eventParam: Map<String, Any>) = Unit

            override fun reportEvent(eventName: String, eventParam: Map<String, String>) {
                if (TextUtils.equals(eventName, EVENT_ADID_FINISHED)) {
                    callback()
                }
            }

            override fun reportFinishGuide() = Unit

        })
    }

    private fun waitForSdkPreparedBefore5131(callback: () -> Unit) {
        // When basic initialization is already done, the callback runs synchronously on the
        // caller's thread; otherwise it is deferred until the ad ID event.
        if (IxriZaCore.isBasicallyInitialized()) {
            callback()
        } else {
            waitForAdidFinished(callback)
        }
    }

    fun waitForSdkPrepared(callback: () -> Unit) {
        // Versions below 5.13.1 skip the inner init callback and go straight to the fallback path.
        if (Utils.sdkVersionBefore("5.13.1")) {
            return waitForSdkPreparedBefore5131(callback)
        }
        // A false result means registration threw, so the fallback keeps the callback from being
        // lost. On success, the callback runs only from the SDK's onComplete.
        if (!CompatibilityWith5131.waitForSdkPrepared(callback)) {
            return waitForSdkPreparedBefore5131(callback)
        }
    }

}
