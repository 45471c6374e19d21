// Stand-in for Flutter's BinaryMessenger (not rebuilt here): calls go by channel name to the
// handler registered for that name, as method calls instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
