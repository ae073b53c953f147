/*
 * Bridges a host game activity to an embedded Flutter screen. The host calls the static lifecycle
 * methods, which forward to the FlutterFragment found by tag in the game activity, or do nothing
 * when that fragment is absent. onCreate clears a leftover fragment, then waits for the SDK to be
 * prepared before it starts the engine and attaches, tracked by hasInit; onDestroy detaches. First
 * use of the object subscribes it to GameOfflineEvent, which triggers an offline re-attach, and
 * installs a process-wide crash handler that reports Flutter-related crashes and passes the rest
 * to the handler it replaced.
 */
package com.ixriza.sdk.flutter.core

import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.entry.IxrizaSdkProxy
import com.ixriza.sdk.launch.base.GameOfflineEvent
import io.flutter.embedding.android.FlutterFragment
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 原生代理flutter逻辑
 */
object FlutterActivityProxy {
    private const val TAG = "Flutter"
    /**
     * Module name passed as the first argument to every IxriZaLogger call in this object.
     */
    private const val eventModule = "common"
    /**
     * The game activity is resolved on each use, so a game activity created again gets Flutter. The
     * cast throws if it is not a FragmentActivity.
     */
    private val activity: FragmentActivity get() =
        IxriZaCore.getGameActivity() as FragmentActivity

    /**
     * Set only after initAndAttach returns without throwing (in onCreate or gameOffline) and
     * cleared in onDestroy; onCreate tests it inside the SDK-ready callback, not before waiting.
     */
    var hasInit = false
    /**
     * Whatever handler was installed before this object's init replaced it, or null if none was
     * set; crashes not matched as Flutter ones go to it.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler?
    private val startTime: Long

    /**
     * Runs once, on first access to the object, so the first lifecycle call also installs the
     * crash handler and the event subscription. The old handler must be read before it is replaced
     * below, or it could not be reached afterwards.
     */
    init {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        startTime = System.currentTimeMillis()
        // Registration makes gameOffline receive GameOfflineEvent on the main thread for the object's
        // lifetime.
        EventBus.getDefault().register(this)
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            handleUncaught(t, e)
        }
    }

    /**
     * 含flutter的异常只上报，其他异常交给原来的处理器
     */
    private fun handleUncaught(t: Thread, e: Throwable) {
        var isFlutterException = false
        try {
            val stackStr = Log.getStackTraceString(e)
            // Matching ignores case and looks at both the full stack trace and the message; for
            // example, a message "FlutterJNI detached" lowercases to contain "flutter", so that
            // crash is only reported.
            if (stackStr.lowercase(Locale.ROOT).contains("flutter") || (e.message
                    ?: "").lowercase(Locale.ROOT).contains("flutter")
            ) {
                isFlutterException = true
                val params = HashMap<String, String>(4)
                // Milliseconds since the object was first used: a crash 90 seconds after init logs
                // "90000".
                params["duration"] = (System.currentTimeMillis() - startTime).toString()
                IxriZaLogger.logError(eventModule, e, params)
            }
        } catch (e: Throwable) {
            LogUtil.e(Log.getStackTraceString(e))
            if (!isFlutterException) {
                defaultHandler?.uncaughtException(Thread.currentThread(), e)
            }
        } finally {
            // Runs for every crash, so a Flutter crash that was only reported still closes all
            // activities and exits the process.
            AppUtil.closeAllActivities()
            if (!isFlutterException) {
                defaultHandler?.uncaughtException(t, e)
            }
            AppUtil.exit()
        }
    }

    /**
     * 检查是否有残留的FlutterFragment
     */
    private fun checkIfRestore() {
        // Acts only if the fragment manager still holds a FlutterFragment under the tag. commitNow
        // removes it synchronously, so it is gone before onCreate goes on to wait for the SDK.
        getFlutterFragment()?.let {
            IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "0", "desc" to "清理脏数据（从缓存进程恢复）"))
            //清理旧的
            try {
                activity.supportFragmentManager
                    .beginTransaction()
                    .remove(it)
                    .commitNow()
            } catch (e: Exception) {
                IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "0", "desc" to "强制关闭FlutterFragment失败", "stack" to Log.getStackTraceString(e)))
            }
        }
    }

    @JvmStatic
    fun onCreate() {
        checkIfRestore()
        //onCreate中去flutter和原生插件初始化，调用方法
        // 等待sdk初始化完成之后再处理，防止flutter先执行后，sdk还没初始化的情况
        IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "1", "desc" to "等待SDK初始化完成"))
        // If initAndAttach throws, hasInit stays false, so the next onCreate tries again instead
        // of logging a repeat.
        IxrizaSdkProxy.waitForSdkPrepared {
            if (!hasInit) {
                try {
                    initAndAttach()
                    hasInit = true
                } catch (e: Exception) {
                    IxriZaLogger.logError(
                        eventModule,
                        e, mapOf("where" to "onCreate", "whom" to FlutterActivityProxy::class.simpleName)
                    )
                }
            }else{
                IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "1.1", "desc" to "重复初始化"))
            }
        }
    }

    @JvmStatic
    fun onPostResume() {
        try {
            getFlutterFragment()?.onPostResume()
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e, mapOf("where" to "onPostResume", "whom" to FlutterActivityProxy::class.simpleName)
            )
        }
    }

    @JvmStatic
    fun onUserLeaveHint() {
        // Unlike the other forwarders, this one has no try, so an exception thrown by the fragment
        // reaches the caller.
        getFlutterFragment()?.onUserLeaveHint()
    }

    /**
     * offline only changes the logged text; both paths start the engine with the activity's
     * application and attach to the game activity as it is resolved now.
     */
    private fun initAndAttach(offline : Boolean = false) {
        IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "2", "desc" to "SDK初始化完成，开始初始化flutter引擎，是否offline:${offline}"))
        val application = activity.application
        FlutterManager.initEngine(application)
        FlutterManager.attachTo(activity, true)
    }

    @JvmStatic
    fun onDestroy() {
        // 丢弃Flutter引擎
        FlutterManager.detachFrom(activity)
        hasInit = false
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // The fragment is looked up on every call, so results that arrive before attach or
            // after removal are dropped without error.
            getFlutterFragment()?.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e, mapOf("where" to "onActivityResult", "whom" to FlutterActivityProxy::class.simpleName)
            )
        }
    }

    @JvmStatic
    fun onBackPressed() {
        try {
            getFlutterFragment()?.onBackPressed()
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e, mapOf("where" to "onBackPressed", "whom" to FlutterActivityProxy::class.simpleName)
            )
        }
    }

    @JvmStatic
    fun onTrimMemory(level: Int) {
        try {
            getFlutterFragment()?.onTrimMemory(level)
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e, mapOf("where" to "onTrimMemory", "whom" to FlutterActivityProxy::class.simpleName)
            )
        }
    }

    @JvmStatic
    fun onNewIntent(intent: Intent) {
        try {
            // 注意这里的传递方式，需要原生侧意识到flutter侧有可能压根没起来的情况
            getFlutterFragment()?.onNewIntent(intent)
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e, mapOf("where" to "onCreate", "whom" to FlutterActivityProxy::class.simpleName)
            )
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        try {
            getFlutterFragment()?.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults
            )
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf("where" to "onRequestPermissionsResult", "whom" to FlutterActivityProxy::class.simpleName)
            )
        }
    }

    /**
     * 游戏掉线，重新初始化flutter引擎
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gameOffline(event: GameOfflineEvent) {
        // The inner try lets a failed removal be logged while the re-attach still runs.
        // commitNowAllowingStateLoss lets the removal happen even after the activity has saved its
        // state.
        try {
            try {
                getFlutterFragment()?.let {
                    IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "8", "desc" to "强制关闭FlutterFragment"))
                    activity.supportFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
                }
            } catch (e: Exception) {
                IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "8", "desc" to "强制关闭FlutterFragment失败", "stack" to Log.getStackTraceString(e)))
            }
            // 断网状态下重新初始化flutter
            initAndAttach(true)
            // Set without checking the old value, so an offline re-attach marks the proxy as
            // initialised even if onCreate never succeeded.
            hasInit = true
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e, mapOf("where" to "gameOffline", "whom" to FlutterActivityProxy::class.simpleName)
            )
        }
    }


    private fun getFlutterFragment() : FlutterFragment? {
        // Returns null for a missing fragment, for a fragment of another type under the tag, and
        // for any exception, including a game activity that is not a FragmentActivity. Each
        // forwarder then does nothing.
        return try {
            val fragment = activity.supportFragmentManager
                .findFragmentByTag(SdkFlutterFragment.TAG_FLUTTER_FRAGMENT)
            if (fragment is FlutterFragment) {
                fragment
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}
