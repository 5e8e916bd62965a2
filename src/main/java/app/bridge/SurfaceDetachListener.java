/*
 * Tears down a SurfaceHostView's overlay once Flutter UI stops being displayed on a renderer. The
 * listener first removes itself from the renderer so it acts only once, then runs the supplied
 * cleanup. After that it removes the host's overlay, unless the host's render surface is itself an
 * OverlayView.
 */
package app.bridge;

import app.tasks.CleanupTask;

public final class SurfaceDetachListener implements io.flutter.embedding.engine.renderer.FlutterUiDisplayListener {
    public final SurfaceHostView view;
    public final io.flutter.embedding.engine.renderer.FlutterRenderer renderer;
    public final CleanupTask cleanup;

    public SurfaceDetachListener(SurfaceHostView surfaceHostView, io.flutter.embedding.engine.renderer.FlutterRenderer rendererRef, CleanupTask cleanupTask) {
        this.view = surfaceHostView;
        this.renderer = rendererRef;
        this.cleanup = cleanupTask;
    }

    @Override // io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
    public final void onFlutterUiDisplayed() {
    }

    @Override // io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
    public final void onFlutterUiNoLongerDisplayed() {
        this.renderer.removeIsDisplayingFlutterUiListener(this);
        this.cleanup.run();
        SurfaceHostView surfaceHostView = this.view;
        // When the render surface is an OverlayView, the overlay is left in place.
        if (surfaceHostView.renderSurface instanceof OverlayView) {
            return;
        }
        OverlayView overlayView = surfaceHostView.overlayView;
        if (overlayView != null) {
            overlayView.detach();
            // The field is read again after detach(), before the reader is closed and the view
            // removed. Setting it to null marks the overlay as gone.
            OverlayView overlayView2 = surfaceHostView.overlayView;
            if (overlayView2 != null) {
                overlayView2.reader.close();
                surfaceHostView.removeView(surfaceHostView.overlayView);
                surfaceHostView.overlayView = null;
            }
        }
    }
}
