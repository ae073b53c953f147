/*
 * Provides Fragment and activity extensions for closing a fragment and for intercepting back
 * presses and key events. It also provides a lifecycle watcher that keeps the Flutter overlay out
 * of the way of other screens. Once registered on an activity, the watcher hides the overlay
 * whenever any other fragment resumes and shows it again when such a fragment stops. Each change
 * is posted to the main thread.
 */
package com.ixriza.sdk.flutter.core

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.ixriza.sdk.ixriza_sdk_core.R

object FragmentUtils {
    /**
     * popBackStack is queued, not run at once, so the top entry is gone only after the fragment
     * manager next executes pending work.
     */
    fun Fragment.finish() {
        requireActivity().supportFragmentManager.popBackStack()
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.anim_flt_enter, R.anim.anim_flt_exit)
            .commit()
    }

    /**
     * The callback is bound to the view lifecycle, so it is dropped when the view is destroyed,
     * and this must only be called once the view exists. Because it is enabled, it takes
     * precedence over the activity's default back handling.
     */
    fun Fragment.handleBack(func:() -> Unit){
        requireActivity().onBackPressedDispatcher
            .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    func.invoke()
                }
            })
    }


    /**
     * Process-wide flag, so only the first activity that calls registerFragmentLifecycle receives
     * the callbacks.
     */
    private var hasRegistered = false

    /**
     * The callbacks below run while the fragment manager executes its transactions, where the
     * overlay's own commitNow would throw, so they change it just after.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Registered recursively, so child fragments nested inside other fragments also trigger the
     * overlay changes.
     */
    private val cb = object : FragmentManager.FragmentLifecycleCallbacks() {
        private fun log(msg:String){
        }
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            super.onFragmentAttached(fm, f, context)
            log("onFragmentAttached:${f::class.java.name}")
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentDestroyed(fm, f)
            log("onFragmentDestroyed:${f::class.java.name}")
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            log("onFragmentResumed:${f::class.java.name}")
            if(f !is SdkFlutterFragment){
                handler.post { FlutterManager.setVisibility(false) }
            }
        }

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            super.onFragmentStarted(fm, f)
            log("onFragmentStarted:${f::class.java.name}")
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            super.onFragmentStopped(fm, f)
            log("onFragmentStopped:${f::class.java.name}")
            if(f !is SdkFlutterFragment){
                handler.post { FlutterManager.setVisibility(true) }
            }
        }



        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState)
            log("onFragmentViewCreated:${f::class.java.name}")
        }
    }
    fun FragmentActivity.registerFragmentLifecycle(){
        if(hasRegistered) return
        supportFragmentManager.registerFragmentLifecycleCallbacks(cb,true)
        hasRegistered = true
    }

    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
        }
    }


    /**
     * Does nothing while the fragment has no view. func sees every key event, but the listener
     * consumes only the release of the back key and lets all other events continue.
     */
    fun Fragment.requestFocus( func: (keyCode: Int, event: KeyEvent) -> Boolean) {
        view?.apply {
            isClickable = true
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { v, keyCode, event ->
                func(keyCode, event)
                event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }
}
