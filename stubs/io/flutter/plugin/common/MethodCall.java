/*
 * Stand-in for Flutter's method call (the Flutter engine is a host that can't be had here): a
 * method's name and its arguments, as they cross a channel.
 */
package io.flutter.plugin.common;

public final class MethodCall {

    public final String method;
    private final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }
}
