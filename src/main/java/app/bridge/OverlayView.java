/*
 * An offscreen surface for the renderer: the constructor backs it with an ImageReader of the given
 * size and at once makes it the renderer's current surface.
 */
package app.bridge;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.view.View;

public final class OverlayView extends View implements io.flutter.embedding.engine.renderer.RenderSurface {
    public final ImageReader reader;
    public final io.flutter.embedding.engine.renderer.FlutterRenderer renderer;

    public OverlayView(Context context, int width, int height, io.flutter.embedding.engine.renderer.FlutterRenderer rendererRef) {
        super(context);
        this.reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 3);
        this.renderer = rendererRef;
        rendererRef.surface = this;
    }

    public void detach() {
        // Clears the slot only while it still holds this view, so a newer overlay that has since
        // taken it keeps it.
        if (renderer.surface == this) {
            renderer.surface = null;
        }
    }
}
