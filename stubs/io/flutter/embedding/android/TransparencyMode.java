/*
 * Stand-in for Flutter's transparency modes (the Flutter engine is a host that can't be had
 * here); the stand-in's view draws nothing, so it is always see-through.
 */
package io.flutter.embedding.android;

public enum TransparencyMode {
    transparent
}
