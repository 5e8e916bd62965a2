// Stand-in for the engine's render-surface type (the engine can't be had here): a marker.
package io.flutter.embedding.engine.renderer;

public interface RenderSurface {
}
