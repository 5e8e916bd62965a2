package app.channels;

import android.os.Handler;
import android.os.Looper;

import app.function.ValueConsumer;

/** Hands each emitted value to its collector on the main thread. */
public final class EmitterChannel implements EmitterScope {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ValueConsumer collector;

    public EmitterChannel(ValueConsumer collector) {
        this.collector = collector;
    }

    @Override // app.channels.EmitterScope
    public void emit(Object value) {
        mainHandler.post(() -> collector.accept(value));
    }
}
