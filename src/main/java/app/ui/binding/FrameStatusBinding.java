package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Immutable pair of a frame and its status text view.
 */
public final class FrameStatusBinding {

    public final FrameLayout frameLayout;
    public final TextView statusText;

    public FrameStatusBinding(FrameLayout frameLayout, TextView statusText) {
        this.frameLayout = frameLayout;
        this.statusText = statusText;
    }
}
