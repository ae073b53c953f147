/*
 * Part of the Flutter engine's stand-in (a host that can't be had here): plays the Dart program's
 * side of an engine's channels. A test or the start command sends Dart's calls to the app's
 * handlers with send and reads the reply; what the app sends to Dart is kept in received and
 * told to the listener.
 */
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public final class DartSide {

    /**
     * Told of each call that the app sends to Dart, of whichever engine.
     */
    public interface Listener {
        void received(Call call);
    }

    /**
     * A call that the app sent to Dart.
     */
    public static final class Call {

        public final String channel;
        public final String method;
        public final Object arguments;

        Call(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + "(" + arguments + ")";
        }
    }

    /**
     * The app's reply to one of Dart's calls; pending until the handler answers.
     */
    public static final class Reply implements MethodChannel.Result {

        private String state = "pending";
        private Object value;
        private String errorCode;
        private String errorMessage;

        public boolean isDone() {
            return !state.equals("pending");
        }

        /**
         * "pending", "success", "error", "notImplemented", or "missingPlugin" when no handler
         * listens on the channel.
         */
        public String getState() {
            return state;
        }

        public Object getValue() {
            return value;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public void success(Object result) {
            state = "success";
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            state = "error";
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            value = errorDetails;
        }

        @Override
        public void notImplemented() {
            state = "notImplemented";
        }

        void missingPlugin() {
            state = "missingPlugin";
        }

        @Override
        public String toString() {
            switch (state) {
                case "success":
                    return String.valueOf(value);
                case "error":
                    return "error " + errorCode + ": " + errorMessage + (value == null ? "" : " " + value);
                default:
                    return state;
            }
        }
    }

    private static DartSide current;
    private static Listener listener;

    public final List<Call> received = new ArrayList<>();
    private final DartExecutor executor;

    DartSide(DartExecutor executor) {
        this.executor = executor;
    }

    /**
     * The Dart side of the engine that runs now, or null when none runs.
     */
    public static DartSide current() {
        return current;
    }

    public static void setListener(Listener dartListener) {
        listener = dartListener;
    }

    static void start(DartSide dartSide) {
        current = dartSide;
    }

    static void stop(DartSide dartSide) {
        if (current == dartSide) {
            current = null;
        }
    }

    /**
     * Dart calls method on channel with arguments. The app's handler runs on the main thread, as
     * a Flutter app's does: at once when called there, else when the main looper runs.
     */
    public Reply send(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        Runnable call = () -> {
            MethodChannel.MethodCallHandler handler = executor.handlerOf(channel);
            if (handler == null) {
                reply.missingPlugin();
            } else {
                handler.onMethodCall(new MethodCall(method, arguments), reply);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
        return reply;
    }

    void receive(String channel, MethodCall methodCall) {
        Call call = new Call(channel, methodCall.method, methodCall.arguments());
        received.add(call);
        if (listener != null) {
            listener.received(call);
        }
    }
}
