/*
 * Stand-in for Flutter's view (the Flutter engine is a host that can't be had here): a plain,
 * empty view where Dart's frames would show, with Dart's platform views in it. While it shows an
 * engine, a touch that none of them takes goes to Dart (which the stand-in doesn't run), so it
 * reaches nothing beneath.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {

    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        flutterEngine = engine;
        engine.getPlatformViewsController().attachToView(this);
    }

    public void detachFromFlutterEngine() {
        if (flutterEngine != null) {
            flutterEngine.getPlatformViewsController().detachFromView();
            flutterEngine = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return flutterEngine != null || super.onTouchEvent(event);
    }
}
