/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is a host that can't be had here).
 * A FragmentActivity with a plain view where the GL surface would be; "GL thread" work runs on the
 * main looper, since no GL thread exists.
 */
package org.cocos2dx.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {

    private View glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frame = new FrameLayout(this);
        glSurfaceView = new View(this);
        frame.addView(glSurfaceView);
        setContentView(frame);
    }

    public void runOnGLThread(Runnable runnable) {
        // Posting delays the runnable even when called on the main thread, so it never runs
        // inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setGLSurfaceViewVisibility(boolean visible) {
        glSurfaceView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public View getGLSurfaceView() {
        return glSurfaceView;
    }
}
