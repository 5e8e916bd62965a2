/*
 * Receives each method call on a channel, with the result to answer through.
 */
package app.codec;

public interface CallHandler {
    void onMethodCall(ChannelCall call, CallResult result);
}
