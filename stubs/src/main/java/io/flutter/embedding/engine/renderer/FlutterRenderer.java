// Stand-in for the engine's renderer (the engine can't be had here): keeps the surface it draws
// into, the display features it was given, and its display listeners.
package io.flutter.embedding.engine.renderer;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public final class FlutterRenderer {
    private final List<FlutterUiDisplayListener> listeners = new ArrayList<>();
    /** The surface it draws into, null for none. */
    public RenderSurface surface;
    /** The display features the UI is laid out around. */
    public List<Rect> displayFeatures;

    public void addIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
    }

    public void removeIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    /** The engine calls this when the UI is no longer displayed on the surface it left. */
    public void notifyUiNoLongerDisplayed() {
        for (FlutterUiDisplayListener listener : new ArrayList<>(listeners)) {
            listener.onFlutterUiNoLongerDisplayed();
        }
    }
}
