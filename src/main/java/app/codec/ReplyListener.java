/*
 * Receives the encoded reply to one message or method call.
 */
package app.codec;

public interface ReplyListener {
    void onReply(Object reply);
}
