/*
 * Provides a full-screen Flutter platform view that lets touches landing on it reach the native
 * game views underneath. The panel draws nothing itself; the game activity's content container is
 * looked up lazily through IxriZaCore on the first touch, and each event is offered to that
 * container's children before the panel's own FrameLayout handling.
 */
package com.ixriza.sdk.flutter.core

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.core.IxriZaCore

import io.flutter.embedding.android.FlutterView
import io.flutter.plugin.platform.PlatformView

class PlatformPanel(
    context: Context, id: Int, creationParams: Map<String?, Any?>?
) : FrameLayout(context), PlatformView {

    private val hostView= FrameLayout(context)
    private val gameView:View by lazy {
        IxriZaCore.getGameActivity().findViewById<ViewGroup>(android.R.id.content)
            .getChildAt(0)
    }
    private val contentView:ViewGroup by lazy {
        IxriZaCore.getGameActivity().findViewById<ViewGroup>(android.R.id.content)
    }
    init {
        // Fixed to the full screen width and height reported by ScreenUtil.
        setLayoutParams(
            LayoutParams(
                ScreenUtil.getScreenWidth(context),
                ScreenUtil.getScreenHeight(context)
            )
        )
    }

    override fun getView(): View = this


    override fun onInputConnectionLocked() = super.onInputConnectionLocked()

    override fun onInputConnectionUnlocked() = super.onInputConnectionUnlocked()

    // Hands the touch to the topmost visible native view of the game activity, skipping Flutter views
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Walks from the last child to the first, because later children in a FrameLayout draw
        // above earlier ones.
        for(index in contentView.childCount - 1 downTo 0) {
            val child = contentView.getChildAt(index)
            // Hidden views and Flutter views are never offered the event; the first remaining
            // child that consumes it ends the search.
            if(child.visibility == View.VISIBLE && child !is FlutterView
                && child.dispatchTouchEvent(ev)) {
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {

        return super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onFlutterViewAttached(flutterView: View) = super.onFlutterViewAttached(flutterView)

    override fun onFlutterViewDetached() = super.onFlutterViewDetached()

    override fun dispose() {
    }
}
