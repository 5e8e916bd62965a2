// Stand-in for the engine's messenger between this side and the UI (the engine can't be had here).
package io.flutter.embedding.engine.dart;

import app.codec.CallHandler;
import app.codec.ChannelCall;
import app.codec.ReplyListener;
import app.messaging.ChannelReply;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

public final class DartMessenger {
    private final Map<String, CallHandler> handlers = new HashMap<>();
    /** The UI side: answers (channel, message); null when no UI is listening. */
    public BiFunction<String, Object, Object> responder;

    public void setHandler(String channel, CallHandler handler) {
        handlers.put(channel, handler);
    }

    /** A call from the UI side. */
    public void invokeMethod(String channel, String method, Map<String, ?> arguments, ReplyListener listener) {
        CallHandler handler = handlers.get(channel);
        if (handler == null) {
            listener.onReply(null);
        } else {
            handler.onMethodCall(new ChannelCall(method, arguments), new ChannelReply(listener));
        }
    }

    /** A message to the UI side. */
    public void send(String channel, Object message, ReplyListener listener) {
        listener.onReply(responder == null ? null : responder.apply(channel, message));
    }
}
