/*
 * Hosts the renderer's output and feeds it fold layouts. While the view is attached to a window,
 * fold reports pass through an EmitterChannel, which posts them to the main thread, so they reach
 * the renderer's displayFeatures only once the main looper runs. convertToOverlay moves drawing to
 * a new OverlayView child. revertFromOverlay switches back at once but leaves the overlay's
 * release to a listener that waits for the renderer's UI-no-longer-displayed report.
 */
package app.bridge;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.window.layout.FoldSensor;

import app.channels.EmitterChannel;
import app.layout.DisplayLayoutInfo;
import app.tasks.CleanupTask;

public final class SurfaceHostView extends FrameLayout {
    public final io.flutter.embedding.engine.renderer.FlutterRenderer renderer;
    public io.flutter.embedding.engine.renderer.RenderSurface renderSurface = new ViewReference(this);
    public OverlayView overlayView;
    private final ConsumerAdapter windowInfoListener = new ConsumerAdapter(1, new EmitterChannel(new ConsumerAdapter(0, this)));

    public SurfaceHostView(Context context, io.flutter.embedding.engine.renderer.FlutterRenderer rendererRef) {
        super(context);
        this.renderer = rendererRef;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FoldSensor.addListener(windowInfoListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so no report is taken after detachment; it must be the same
        // listener instance that was added on attach.
        FoldSensor.removeListener(windowInfoListener);
        super.onDetachedFromWindow();
    }

    public void setWindowInfoListenerDisplayFeatures(DisplayLayoutInfo info) {
        renderer.displayFeatures = info.displayFeatures;
    }

    public void convertToOverlay() {
        // Sized to the view's current laid-out width and height; the OverlayView constructor also
        // makes it the renderer's surface.
        overlayView = new OverlayView(getContext(), getWidth(), getHeight(), renderer);
        addView(overlayView);
        renderSurface = overlayView;
    }

    /** The overlay is released once the UI has left it. */
    public void revertFromOverlay(CleanupTask cleanup) {
        renderSurface = new ViewReference(this);
        renderer.addIsDisplayingFlutterUiListener(new SurfaceDetachListener(this, renderer, cleanup));
    }
}
