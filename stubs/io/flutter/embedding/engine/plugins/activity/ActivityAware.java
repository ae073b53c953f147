/*
 * Stand-in for Flutter's activity-aware plug-in type (the Flutter engine is a host that can't be
 * had here): told when the engine's activity comes and goes.
 */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
