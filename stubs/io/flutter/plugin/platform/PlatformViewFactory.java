/*
 * Stand-in for Flutter's platform view factory (the Flutter engine is a host that can't be had
 * here): makes the platform views of one view type when Dart asks for one.
 */
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {

    /**
     * The codec of the creation arguments; the stand-in passes them as they are.
     */
    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
