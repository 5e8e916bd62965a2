/*
 * Wraps a SurfaceHostView so it can be passed where a Flutter RenderSurface is expected.
 */
package app.bridge;

public final class ViewReference implements io.flutter.embedding.engine.renderer.RenderSurface {
    public final SurfaceHostView view;

    public ViewReference(SurfaceHostView surfaceHostView) {
        this.view = surfaceHostView;
    }
}
