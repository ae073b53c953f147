/*
 * Keeps one pre-warmed FlutterEngine in FlutterEngineCache under a fixed id and shows Flutter
 * content as a transparent fragment laid over an activity's content view. initEngine must run
 * first, because the fragment built here attaches to the cached engine instead of starting its
 * own. attachTo and setVisibility add that fragment once, find it again by its tag, and switch it
 * between shown and hidden. detachFrom removes the fragment and destroys the engine, after which
 * default is null and initEngine has to run again before the overlay can appear. Failures are
 * caught and logged, not thrown to callers.
 */
package com.ixriza.sdk.flutter.core

import android.app.Application
import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.DebugUtils
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin

object FlutterManager {
    /**
     * Module name passed with every IxriZaLogger event from this object.
     */
    private const val eventModule = "common"

    /**
     * With visible false the fragment is still added, only hidden, so the Flutter view exists
     * before it is needed. A later call finds the tagged fragment and only changes whether it is
     * shown.
     */
    @JvmStatic
    fun attachTo(activity: FragmentActivity, visible: Boolean = false) {
        try {
            val existFragment =
                activity.supportFragmentManager.findFragmentByTag(SdkFlutterFragment.TAG_FLUTTER_FRAGMENT)
            // Reusing the fragment found by tag keeps one overlay per activity, and a new one is
            // created only when none is attached.
            val flutterFragment = existFragment ?: createNewFragment()
            // commitNow runs the transaction synchronously, so isAdded is true on return. It
            // throws if the activity has already saved its state or the manager is
            // mid-transaction, and that exception lands in the catch below.
            if (!flutterFragment.isAdded) {
                (if (visible) {
                    activity.supportFragmentManager.beginTransaction()
                        .add(android.R.id.content, flutterFragment, SdkFlutterFragment.TAG_FLUTTER_FRAGMENT)
                        .show(flutterFragment)
                } else {
                    activity.supportFragmentManager.beginTransaction()
                        .add(android.R.id.content, flutterFragment, SdkFlutterFragment.TAG_FLUTTER_FRAGMENT)
                        .hide(flutterFragment)
                }).commitNow()
                IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "4", "desc" to "添加FlutterFragment到Activity"))
            }else{
                (if(visible){
                    activity.supportFragmentManager.beginTransaction().show(flutterFragment)
                }else{
                    activity.supportFragmentManager.beginTransaction().hide(flutterFragment)
                }).commitNow()
                IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "4.1", "desc" to "显示或隐藏Fragment"))
            }
        } catch (ex: Exception) {
            IxriZaLogger.logError(eventModule,ex, mapOf("desc" to "attachTo失败"))
        }
    }

    /**
     * When it attaches, the fragment looks up the engine in FlutterEngineCache by engineId, so it
     * fails unless initEngine has cached one. Texture rendering with transparency lets the
     * activity content underneath show through wherever Flutter draws nothing.
     */
    private fun createNewFragment(): Fragment {
        IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "4", "desc" to "创建新的Fragment", "stack" to DebugUtils.stackTrace(this, 5)))
        return FlutterFragment.CachedEngineFragmentBuilder(
          SdkFlutterFragment::class.java,
          engineId
        ).renderMode(RenderMode.texture).transparencyMode(TransparencyMode.transparent).build<SdkFlutterFragment>()
    }


    /**
     * Order matters here. The fragment is removed before its engine is destroyed, and the engine
     * leaves the cache before destroy so default stops returning it. commitNowAllowingStateLoss
     * lets the removal go through even after the activity has saved its state.
     */
    @JvmStatic
    fun detachFrom(activity: FragmentActivity) {
        try{
            val f =  activity.supportFragmentManager.findFragmentByTag(
              SdkFlutterFragment.TAG_FLUTTER_FRAGMENT
            )
            if (f != null) {
                activity.supportFragmentManager.beginTransaction().remove(f).commitNowAllowingStateLoss()
            }
            default?.let {
                FlutterEngineCache.getInstance().remove(engineId)
                it.destroy()
            }
        }catch (ex:Exception){
            LogUtil.e("detach flutter fragment failed:${ex.message}")
        }
    }

    /**
     * Cache key shared by initEngine, detachFrom, createNewFragment and default.
     */
    private const val engineId = "default_engine_id"

    /**
     * The null check on default turns repeat calls into logged no-ops while an engine is cached.
     * Running the default Dart entrypoint now means Dart is already running when the fragment
     * first shows.
     */
    @JvmStatic
    fun initEngine(context: Application) {
        if (default == null) {
            try {
                val flutterEngine = FlutterEngine(context)
                // Start executing Dart code to pre-warm the FlutterEngine.
                flutterEngine.dartExecutor.executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault(),
                    emptyList()
                )
                // Cache the FlutterEngine to be used by FlutterActivity or FlutterFragment.
                FlutterEngineCache.getInstance().put(engineId, flutterEngine)
                IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "3", "desc" to "引擎初始化成功"))
            }catch (ex:Exception){
                IxriZaLogger.logError(eventModule,ex, mapOf("desc" to "flutter引擎初始化失败"))
            }
        } else {
            // The exception is thrown and caught only to capture a stack trace, which is logged so
            // the repeated caller can be located.
            try{
                throw  Exception("引擎重复初始化")
            }catch (ex:Exception){
                LogUtil.e("detach flutter fragment failed:${ex.message}")
                IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "2.1", "desc" to "引擎实例已存在",
                    "stack" to Log.getStackTraceString(ex)))
            }
        }
    }

    /**
     * Declared as an operator so callers can write FlutterManager[key]. It returns null when
     * nothing is cached under that key.
     */
    internal operator fun get(key: String): FlutterEngine? {
        return FlutterEngineCache.getInstance().get(key)
    }

    internal fun put(key: String, engine: FlutterEngine) {
        FlutterEngineCache.getInstance().put(key, engine)
    }

    /**
     * Read from the cache on every access, so it becomes null once detachFrom has removed the
     * engine.
     */
    val default: FlutterEngine?
        get() = get(engineId)

    /**
     * Returns null when no engine is cached or no plugin of type T is registered on it. Reified T
     * lets the plugin class be looked up without passing it in.
     */
    internal inline fun <reified T : FlutterPlugin> getPlugin(): T? {
        return (default?.plugins?.get(T::class.java))?.let { it as T }
    }

    /**
     * Unlike attachTo, this acts on the activity that IxriZaCore reports, and it adds the fragment
     * first whenever it is not attached, whether showing or hiding. A failed cast to
     * FragmentActivity or a commitNow rejected by the fragment manager is caught and logged.
     */
    fun setVisibility(visible:Boolean){
        try {
            val existFragment = (IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.findFragmentByTag(
                SdkFlutterFragment.TAG_FLUTTER_FRAGMENT)
            val flutterFragment = existFragment ?: createNewFragment()
            (if (visible) {
                (if(flutterFragment.isAdded)(IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.beginTransaction() else
                    (IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.beginTransaction()
                        .add(android.R.id.content, flutterFragment, SdkFlutterFragment.TAG_FLUTTER_FRAGMENT))
                    .show(flutterFragment)
            } else {
                (if(flutterFragment.isAdded)(IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.beginTransaction() else
                    (IxriZaCore.getGameActivity() as FragmentActivity).supportFragmentManager.beginTransaction()
                        .add(android.R.id.content, flutterFragment, SdkFlutterFragment.TAG_FLUTTER_FRAGMENT))
                    .hide(flutterFragment)
            }).commitNow()
        }catch (ex:Exception){
            IxriZaLogger.logError(eventModule,ex, mapOf("desc" to "setVisibility失败"))
        }

    }

}
