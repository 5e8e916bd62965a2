// Stand-in for the engine's renderer (the engine can't be had here): keeps the surface it draws
// into, the display features it was given, and its display listeners.
package io.flutter.embedding.engine.renderer;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class j_2 {
    private final List<k_2> listeners = new ArrayList<>();
    /** The surface it draws into, null for none. */
    public l_2 d;
    /** The display features the UI is laid out around. */
    public List<Rect> f;

    public void a(k_2 listener) {
        listeners.add(listener);
    }

    public void e(k_2 listener) {
        listeners.remove(listener);
    }

    /** The engine calls this when the UI is no longer displayed on the surface it left. */
    public void b() {
        for (k_2 listener : new ArrayList<>(listeners)) {
            listener.b();
        }
    }
}
