/*
 * Stand-in for Flutter's messenger between the app and Dart (the Flutter engine is a host that
 * can't be had here). No bytes cross: each message is a method call, passed as it is.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /**
     * Sends a call to Dart on the channel; Dart's reply goes to callback, when there is one.
     */
    void send(String channel, MethodCall call, MethodChannel.Result callback);

    /**
     * Installs the handler of Dart's calls on the channel; null removes it.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);
}
