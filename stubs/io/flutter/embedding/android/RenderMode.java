/*
 * Stand-in for Flutter's render modes (the Flutter engine is a host that can't be had here); the
 * stand-in renders nothing in any mode.
 */
package io.flutter.embedding.android;

public enum RenderMode {
    texture
}
