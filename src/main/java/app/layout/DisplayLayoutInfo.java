package app.layout;

import android.graphics.Rect;

import java.util.List;

/** The display features, such as a fold or hinge, by their bounds. */
public final class DisplayLayoutInfo {
    public final List<Rect> displayFeatures;

    public DisplayLayoutInfo(List<Rect> displayFeatures) {
        this.displayFeatures = displayFeatures;
    }
}
