/*
 * Accepts one untyped value, as fold listeners and channel collectors do.
 */
package app.function;

public interface ValueConsumer {
    void accept(Object value);
}
