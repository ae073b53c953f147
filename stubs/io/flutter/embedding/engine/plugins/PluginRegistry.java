/*
 * Stand-in for the Flutter engine's plug-in registry (the Flutter engine is a host that can't be
 * had here).
 */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    /**
     * Attaches the plug-in to the engine, and to the activity when one is attached; a plug-in of
     * a class already added is ignored.
     */
    void add(FlutterPlugin plugin);

    /**
     * Null when no plug-in of that class was added.
     */
    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);
}
