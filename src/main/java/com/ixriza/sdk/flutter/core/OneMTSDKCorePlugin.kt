/*
 * Connects the SDK core to the Flutter engine: attaching to the engine creates a
 * MethodCallHandlerImpl, starts it on the engine's messenger and registers the native panel view
 * factory. Activity callbacks then pass the current activity to that handler, with config-change
 * detaches and reattaches handled exactly like full ones. Detaching from the engine stops the
 * handler and drops it, after which activity attaches do nothing.
 */
package com.ixriza.sdk.flutter.core

import com.ixriza.sdk.component.util.LogUtil

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

import java.io.File

class OneMTSDKCorePlugin : FlutterPlugin, ActivityAware {
    private var methodCallHandler: MethodCallHandlerImpl? = null
    private val tag = "OneMTSDKCorePlugin"

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        if (methodCallHandler == null) {
            return
        }
        methodCallHandler!!.setActivity(binding.activity)
        // Adds the Flutter databases folder and the Flutter shared-preferences file, both under
        // the app data directory, to the files LogUtil uploads.
        LogUtil.addUploadLogFiles(File(binding.activity.filesDir.parentFile, "app_flutter/databases"))
        LogUtil.addUploadLogFiles(File(binding.activity.filesDir.parent, "shared_prefs/FlutterSharedPreferences.xml"))
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodCallHandler?.stopListening()
        methodCallHandler = null
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        methodCallHandler = MethodCallHandlerImpl(flutterPluginBinding.applicationContext, flutterPluginBinding.flutterAssets)
        methodCallHandler!!.startListening(flutterPluginBinding.binaryMessenger)
        flutterPluginBinding.platformViewRegistry
            .registerViewFactory("com.ixriza.sdk/platform_panel", NativeViewFactory())
    }

    override fun onDetachedFromActivity() {
        methodCallHandler?.setActivity(null)
    }
}
