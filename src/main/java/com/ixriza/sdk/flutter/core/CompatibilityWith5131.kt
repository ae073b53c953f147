/*
 * Adapts two host SDK hooks for Flutter. Player update events arriving on the default EventBus are
 * passed to one stored listener, and an SDK inner init callback is wrapped so that it fires the
 * caller's callback.
 */
package com.ixriza.sdk.flutter.core

import com.ixriza.sdk.entry.OneMTSDK
import com.ixriza.sdk.entry.callback.SdkInitCallback
import com.ixriza.sdk.launch.base.GamePlayerUpdateEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 兼容 5.13.1 及以上版本 SDK 的玩家更新事件和初始化回调
object CompatibilityWith5131 {

    /**
     * Holds a single listener, and a later subscribe replaces it; events are dropped while it is
     * null.
     */
    var callback: ((update: GamePlayerUpdateEvent) -> Unit)? = null

    fun subscribe(callback: (update: GamePlayerUpdateEvent) -> Unit) {
        this.callback = callback
        // Call once per object: the default EventBus rejects registering the same subscriber a
        // second time.
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateGamePlayer(update: GamePlayerUpdateEvent) {
        callback?.invoke(update)
    }

    /**
     * 注册 SDK 内部初始化回调，注册失败时返回 false
     */
    fun waitForSdkPrepared(callback: () -> Unit): Boolean =
        try {
            OneMTSDK.registerSdkInnerInitCallback(object : SdkInitCallback {
                override fun onComplete() {
                    // Removes itself before running callback, so the SDK keeps no reference to it
                    // afterwards.
                    OneMTSDK.unRegisterSdkInnerInitCallback(this)
                    callback()
                }
            })
            true
        } catch (t: Throwable) {
            false
        }

}
