/*
 * registerWith adds the one plug-in to the given engine's plug-in registry. If creating or adding
 * it fails, the error is logged with its stack trace and not rethrown, so the call returns
 * normally.
 */
package io.flutter.plugins;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's Flutter plug-ins, registered with each engine the app starts (the file that the
 * Flutter tool writes into a Flutter app).
 */
public final class GeneratedPluginRegistrant {

    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new com.ixriza.sdk.flutter.core.OneMTSDKCorePlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plug-in com.ixriza.sdk.flutter.core.OneMTSDKCorePlugin", e);
        }
    }
}
