/*
 * Stand-in for Flutter's standard codec (the Flutter engine is a host that can't be had here).
 */
package io.flutter.plugin.common;

public final class StandardMessageCodec implements MessageCodec<Object> {

    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
