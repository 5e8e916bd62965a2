package app.bridge;

import app.tasks.CleanupTask;

public final class SurfaceDetachListener implements io.flutter.embedding.engine.renderer.k_2 {
    public final SurfaceHostView view;
    public final io.flutter.embedding.engine.renderer.j_2 renderer;
    public final CleanupTask cleanup;

    public SurfaceDetachListener(SurfaceHostView surfaceHostView, io.flutter.embedding.engine.renderer.j_2 rendererRef, CleanupTask cleanupTask) {
        this.view = surfaceHostView;
        this.renderer = rendererRef;
        this.cleanup = cleanupTask;
    }

    @Override // io.flutter.embedding.engine.renderer.k_2
    public final void a() {
    }

    @Override // io.flutter.embedding.engine.renderer.k_2
    public final void b() {
        this.renderer.e(this);
        this.cleanup.run();
        SurfaceHostView surfaceHostView = this.view;
        if (surfaceHostView.renderSurface instanceof OverlayView) {
            return;
        }
        OverlayView overlayView = surfaceHostView.overlayView;
        if (overlayView != null) {
            overlayView.detach();
            // Read again after detach() rather than reusing overlayView, since detach may clear
            // the field.
            OverlayView overlayView2 = surfaceHostView.overlayView;
            if (overlayView2 != null) {
                overlayView2.reader.close();
                surfaceHostView.removeView(surfaceHostView.overlayView);
                // Cleared so a later call finds nothing left to release.
                surfaceHostView.overlayView = null;
            }
        }
    }
}
