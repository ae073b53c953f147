/*
 * Stand-in for Flutter's message codec type (the Flutter engine is a host that can't be had
 * here). Messages cross the stand-in's channels as they are, so nothing is encoded.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
