/*
 * Encodes a handler's answer for the reply listener: success as a one-element JSONArray, error as
 * [code, message, details], and not implemented as a null reply, so the receiver tells them apart
 * by null or by length.
 */
package app.messaging;

import app.codec.CallResult;
import app.codec.ReplyListener;

import org.json.JSONArray;

public final class ChannelReply implements CallResult {
    public final ReplyListener listener;

    public ChannelReply(ReplyListener listener) {
        this.listener = listener;
    }

    @Override // app.codec.CallResult
    public void success(Object result) {
        listener.onReply(new JSONArray().put(result));
    }

    @Override // app.codec.CallResult
    public void error(String code, String message, Object details) {
        listener.onReply(new JSONArray().put(code).put(message).put(details));
    }

    @Override // app.codec.CallResult
    public void notImplemented() {
        listener.onReply(null);
    }
}
