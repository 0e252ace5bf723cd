package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Immutable pair of a frame and its caption text view.
 */
public final class FrameCaptionBinding {

    public final FrameLayout frameLayout;
    public final TextView captionText;

    public FrameCaptionBinding(FrameLayout frameLayout, TextView captionText) {
        this.frameLayout = frameLayout;
        this.captionText = captionText;
    }
}
