/*
 * Stand-in for the Flutter engine's activity control (the Flutter engine is a host that can't be
 * had here): the embedding tells the engine which activity shows it.
 */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityControlSurface {

    void attachToActivity(Activity activity);

    void detachFromActivity();
}
