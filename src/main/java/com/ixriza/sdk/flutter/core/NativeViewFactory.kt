/*
 * Builds a PlatformPanel for each platform view Flutter creates, passing it the creation
 * arguments. Arguments that are not a map make the cast throw.
 */
package com.ixriza.sdk.flutter.core

import android.content.Context

import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class NativeViewFactory  : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        return  PlatformPanel(context,viewId,args as Map<String?,Any?>?)
    }
}
