/*
 * Stand-in for the Flutter engine's platform views (the Flutter engine is a host that can't be
 * had here): while an activity shows the engine, Dart's "create" on the "flutter/platform_views"
 * channel ({id, viewType, params}) makes a view with the factory of that type and places it in
 * the FlutterView; "dispose" ({id}) takes it away.
 */
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements MethodChannel.MethodCallHandler {

    private final PlatformViewRegistryImpl registry = new PlatformViewRegistryImpl();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private MethodChannel channel;
    private Context context;
    private ViewGroup flutterView;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /**
     * The activity that shows the engine; Dart's calls are answered from now on.
     */
    public void attach(Context context, BinaryMessenger messenger) {
        this.context = context;
        channel = new MethodChannel(messenger, "flutter/platform_views");
        channel.setMethodCallHandler(this);
    }

    /**
     * The activity is gone: its platform views are disposed of.
     */
    public void detach() {
        for (Integer id : views.keySet().toArray(new Integer[0])) {
            dispose(id);
        }
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        context = null;
    }

    public void attachToView(ViewGroup view) {
        flutterView = view;
    }

    public void detachFromView() {
        flutterView = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Map<String, Object> args = call.arguments();
        int id = ((Number) args.get("id")).intValue();
        if (call.method.equals("create")) {
            PlatformViewFactory factory = registry.getFactory((String) args.get("viewType"));
            if (factory == null || flutterView == null) {
                result.error("error", "Can't make platform view " + id + " of type " + args.get("viewType"), null);
                return;
            }
            PlatformView platformView = factory.create(context, id, args.get("params"));
            views.put(id, platformView);
            flutterView.addView(platformView.getView());
            platformView.onFlutterViewAttached(flutterView);
            result.success(id);
        } else if (call.method.equals("dispose")) {
            dispose(id);
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    private void dispose(int id) {
        PlatformView platformView = views.remove(id);
        if (platformView == null) {
            return;
        }
        View view = platformView.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        platformView.onFlutterViewDetached();
        platformView.dispose();
    }
}
