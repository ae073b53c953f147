/*
 * Hosts the Flutter UI as a FlutterFragment and wraps most lifecycle callbacks so that their
 * exceptions are logged through IxriZaLogger instead of being thrown. onCreateView makes sure a
 * Flutter engine exists through FlutterManager and keeps the created FlutterView. Below API 30, a
 * global layout listener measures the keyboard height and triggers an insets pass, and an insets
 * listener feeds that height to the view as its bottom system window inset. onResume sends
 * back-key releases to Flutter's navigation channel, and onViewCreated publishes the host activity
 * in a shared companion field.
 */
package com.ixriza.sdk.flutter.core

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity

import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.flutter.core.FragmentUtils.handleBack
import com.ixriza.sdk.flutter.core.FragmentUtils.requestFocus

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterView

class SdkFlutterFragment : FlutterFragment() {
    private var flutterView: FlutterView? = null

    companion object {
        @JvmStatic
        val TAG_FLUTTER_FRAGMENT = "flutter_fragment"
        /**
         * Static reference set in onViewCreated and never cleared in this class, so it holds the
         * last host activity until another instance overwrites it.
         */
        var activityInstance: FragmentActivity? = null
    }

    /**
     * Written by onGlobalLayoutListener and read by the insets listener in onCreateView; it stays
     * 0 until the first layout pass.
     */
    private var keyboardHeight = 0

    private val eventModule = "common"

    // Measures the keyboard height and re-dispatches insets to the Flutter view
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Any failure here, such as requireView throwing once the view is gone, is only logged.
        try {
            val r = Rect()
            requireView().getWindowVisibleDisplayFrame(r)
            // Root view height minus the visible frame height, for example 2400 - (1600 - 0) = 800
            // pixels.
            keyboardHeight = requireView().rootView.height - (r.bottom - r.top)
            ScreenUtil.getScreenHeight(requireContext())
            // Re-runs the insets listener so that it picks up the new keyboardHeight.
            flutterView?.requestApplyInsets()
        } catch (e: Throwable) {
            LogUtil.d(Log.getStackTraceString(e))
        }
    }

    override fun onAttach(context: Context) {
        try {
            IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "5", "desc" to "onAttach被调用"))
            super.onAttach(context)
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf("where" to "onAttach", "whom" to SdkFlutterFragment::class.simpleName)
            )
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            // A failure in super.onCreate is logged and swallowed, so creation continues.
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf("where" to "onCreate", "whom" to SdkFlutterFragment::class.simpleName)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "6", "desc" to "onCreateView被调用"))
        // The listener returns false, so it only logs and never consumes a touch.
        container?.setOnTouchListener { v, event ->
            LogUtil.i("onTouch")
            false
        }
        try {
            // With no default engine, one is initialized from the application, and the case is
            // still recorded as an error before the view is created.
            if (FlutterManager.default == null) {
                FlutterManager.initEngine(requireActivity().application)
                IxriZaLogger.logError(
                    eventModule,
                    Exception("flutter engine is null"),
                    mapOf("where" to "onCreateView", "whom" to SdkFlutterFragment::class.simpleName)
                )
            }

            // If super throws or returns a view that is not a FlutterView, the catch logs it and
            // flutterView keeps its earlier value, which is null on the first call.
            flutterView = super.onCreateView(inflater, container, savedInstanceState) as FlutterView
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf("where" to "onCreateView", "whom" to SdkFlutterFragment::class.simpleName)
            )
        }
        // Below API 30 the keyboard height is applied to the insets manually
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            flutterView?.let {
                it.viewTreeObserver?.addOnGlobalLayoutListener(onGlobalLayoutListener)
                // Stops the decor from fitting the system windows, so the app's views receive the
                // system insets themselves.
                WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
                // Builds a second insets object whose system window bottom is keyboardHeight,
                // applies it to v, and returns the incoming insets unchanged.
                ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
                    val keyboardInsets = WindowInsetsCompat.Builder()
                        .setStableInsets(insets.stableInsets)
                        .setDisplayCutout(insets.displayCutout)
                        .setSystemGestureInsets(insets.systemGestureInsets)
                        .setTappableElementInsets(insets.tappableElementInsets)
                        .setSystemWindowInsets(
                            Insets.of(
                                insets.systemWindowInsetLeft,
                                insets.systemWindowInsetTop,
                                insets.systemWindowInsetRight, keyboardHeight
                            )
                        )
                        .build()
                    ViewCompat.onApplyWindowInsets(v, keyboardInsets)
                    insets
                }
            }
        }
        // This may be null when creation failed above.
        return flutterView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        try {
            IxriZaLogger.logInfo(eventModule, "flutter", mapOf("step" to "7", "desc" to "onDestroyView被调用"))
            // The layout listener added in onCreateView sits on the window's tree, which outlives
            // this view.
            activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
            // super.onDestroyView runs after the listener removal inside the same try, so a
            // failure in either step is logged and not rethrown.
            super.onDestroyView()
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf("where" to "onDestroyView", "whom" to SdkFlutterFragment::class.simpleName)
            )
        }
    }

    override fun onFlutterUiDisplayed() {
        try {
            super.onFlutterUiDisplayed()
            LogUtil.e("IxrizaSDK", "flt.onFlutterUiDisplayed")
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf("where" to "onFlutterUiDisplayed", "whom" to SdkFlutterFragment::class.simpleName)
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        try {
            super.onPause()
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf("where" to "onPause", "whom" to SdkFlutterFragment::class.simpleName)
            )
        }
    }

    override fun onResume() {
        try {
            super.onResume()
            handleBack {
            }
            // Pops the current Flutter route when the back key is released. The listener returns
            // true for every key and action, so it consumes every key event that reaches it,
            // including back presses on key down.
            requestFocus { keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        this.flutterEngine?.navigationChannel?.popRoute()
                    }
                }
                true
            }
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf("where" to "onResume", "whom" to SdkFlutterFragment::class.simpleName)
            )
        }
    }

    override fun onStart() {
        try {
            super.onStart()
            LogUtil.e("IxrizaSDK", "flt.onStart")
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf("where" to "onStart", "whom" to SdkFlutterFragment::class.simpleName)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            super.onViewCreated(view, savedInstanceState)
            // Publishes the host activity to the companion field; if super.onViewCreated throws,
            // this assignment is skipped.
            activityInstance = activity
        } catch (e: Exception) {
            IxriZaLogger.logError(
                eventModule,
                e,
                mapOf("where" to "onViewCreated", "whom" to SdkFlutterFragment::class.simpleName)
            )
        }
    }
}
