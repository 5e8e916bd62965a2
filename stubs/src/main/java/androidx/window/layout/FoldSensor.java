// Stand-in for the device's fold sensor as androidx.window reports it (no device here): tells each
// listener the layout reported to it.
package androidx.window.layout;

import app.function.ValueConsumer;
import app.layout.DisplayLayoutInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FoldSensor {
    private static final List<ValueConsumer> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(ValueConsumer listener) {
        listeners.add(listener);
    }

    public static void removeListener(ValueConsumer listener) {
        listeners.remove(listener);
    }

    public static void report(DisplayLayoutInfo info) {
        for (ValueConsumer listener : listeners) {
            listener.accept(info);
        }
    }
}
