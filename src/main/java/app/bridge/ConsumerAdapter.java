/*
 * Routes a DisplayLayoutInfo value to one of two receivers chosen by mode. Mode 0 gives it to a
 * SurfaceHostView's display-feature setter, and any other mode emits it on an EmitterChannel.
 */
package app.bridge;

import app.channels.EmitterChannel;
import app.function.ValueConsumer;
import app.layout.DisplayLayoutInfo;

public final class ConsumerAdapter implements ValueConsumer {
    public final int mode;
    public final Object target;

    public ConsumerAdapter(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // app.function.ValueConsumer
    public final void accept(Object obj) {
        // The target must match the mode or the cast throws; every nonzero mode takes the default
        // branch.
        switch (this.mode) {
            case 0:
                SurfaceHostView hostView = (SurfaceHostView) this.target;
                hostView.setWindowInfoListenerDisplayFeatures((DisplayLayoutInfo) obj);
                break;
            default:
                ((EmitterChannel) this.target).emit((DisplayLayoutInfo) obj);
                break;
        }
    }
}
