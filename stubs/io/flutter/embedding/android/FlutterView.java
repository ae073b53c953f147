/*
 * Stand-in for Flutter's view (the Flutter engine is a host that can't be had here): a plain,
 * empty view where Dart's frames would show.
 */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

public class FlutterView extends FrameLayout {

    public FlutterView(Context context) {
        super(context);
    }
}
