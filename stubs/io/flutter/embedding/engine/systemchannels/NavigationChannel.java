/*
 * Stand-in for Flutter's navigation channel (the Flutter engine is a host that can't be had
 * here): tells Dart's navigator what to do.
 */
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class NavigationChannel {

    private final MethodChannel channel;

    public NavigationChannel(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "flutter/navigation");
    }

    /**
     * Asks Dart to leave its top route.
     */
    public void popRoute() {
        channel.invokeMethod("popRoute", null, null);
    }
}
