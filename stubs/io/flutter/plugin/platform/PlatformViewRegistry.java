/*
 * Stand-in for Flutter's platform view registry (the Flutter engine is a host that can't be had
 * here): the factories of the view types that Dart may place.
 */
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {

    /**
     * False when the view type already has a factory.
     */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
