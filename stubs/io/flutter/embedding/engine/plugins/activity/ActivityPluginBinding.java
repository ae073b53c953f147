/*
 * Stand-in for Flutter's activity binding (the Flutter engine is a host that can't be had here).
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {

    Activity getActivity();
}
