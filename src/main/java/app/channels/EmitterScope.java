package app.channels;

/** The producer side of a channel. */
public interface EmitterScope {
    void emit(Object value);
}
