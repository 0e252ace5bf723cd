package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Immutable pair of a frame and its label view.
 */
public final class FrameLabelBinding {

    public final FrameLayout frameLayout;
    public final TextView labelText;

    public FrameLabelBinding(FrameLayout frameLayout, TextView labelText) {
        this.frameLayout = frameLayout;
        this.labelText = labelText;
    }
}
