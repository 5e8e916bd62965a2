/*
 * Static one-line wrappers around platform calls for window corners, surface transactions and
 * network requests.
 */
package app.bridge;

import android.net.NetworkRequest;
import android.view.AttachedSurfaceControl;
import android.view.RoundedCorner;
import android.view.SurfaceControl;
import android.view.WindowInsets;

public abstract class WindowHelpers {

    /**
     * Indices 0 to 3 are the RoundedCorner positions top-left, top-right, bottom-right and
     * bottom-left. The result is null when the display reports no corner there.
     */
    public static RoundedCorner getTopLeftCorner(WindowInsets insets) {
        return insets.getRoundedCorner(0);
    }

    public static void allowOtherUidNetworks(NetworkRequest.Builder builder) {
        builder.setIncludeOtherUidNetworks(true);
    }

    /**
     * The transaction is applied with the next frame drawn for this surface rather than
     * immediately.
     */
    public static void applyDrawTransaction(AttachedSurfaceControl control, SurfaceControl.Transaction t) { control.applyTransactionOnDraw(t); }
    public static RoundedCorner getTopRightCorner(WindowInsets insets) {
        return insets.getRoundedCorner(1);
    }

    public static RoundedCorner getBottomRightCorner(WindowInsets insets) {
        return insets.getRoundedCorner(2);
    }

    public static RoundedCorner getBottomLeftCorner(WindowInsets insets) {
        return insets.getRoundedCorner(3);
    }
}
