/*
 * Stand-in for Flutter's Dart executor (the Flutter engine is a host that can't be had here): no
 * Dart VM runs. It is the engine's messenger; the Dart program's side of it is its DartSide,
 * which tests and the start command play.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    /**
     * Where Dart starts; the stand-in runs no Dart code.
     */
    public static class DartEntrypoint {

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final DartSide dartSide = new DartSide(this);

    /**
     * From here on the engine's DartSide is the one that runs (DartSide.current()).
     */
    public void executeDartEntrypoint(DartEntrypoint entrypoint, List<String> dartEntrypointArgs) {
        DartSide.start(dartSide);
    }

    /**
     * The engine is destroyed: its Dart side no longer runs.
     */
    public void stop() {
        DartSide.stop(dartSide);
        handlers.clear();
    }

    public DartSide getDartSide() {
        return dartSide;
    }

    /**
     * Dart receives the call; the stand-in's Dart answers none of the app's calls.
     */
    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        dartSide.receive(channel, call);
        if (callback != null) {
            callback.notImplemented();
        }
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    MethodChannel.MethodCallHandler handlerOf(String channel) {
        return handlers.get(channel);
    }
}
