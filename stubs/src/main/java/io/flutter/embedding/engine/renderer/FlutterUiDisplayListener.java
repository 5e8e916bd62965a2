// Stand-in for the engine's UI-display listener (the engine can't be had here).
package io.flutter.embedding.engine.renderer;

public interface FlutterUiDisplayListener {
    /** The UI is displayed. */
    void onFlutterUiDisplayed();

    /** The UI is no longer displayed on the surface it left. */
    void onFlutterUiNoLongerDisplayed();
}
