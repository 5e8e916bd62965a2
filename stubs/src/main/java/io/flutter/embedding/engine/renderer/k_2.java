// Stand-in for the engine's UI-display listener (the engine can't be had here).
package io.flutter.embedding.engine.renderer;

public interface k_2 {
    /** The UI is displayed. */
    void a();

    /** The UI is no longer displayed on the surface it left. */
    void b();
}
