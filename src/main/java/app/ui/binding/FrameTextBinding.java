package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Immutable pair of a frame and the text view it holds.
 */
public final class FrameTextBinding {

    public final FrameLayout frameLayout;
    public final TextView textView;

    public FrameTextBinding(FrameLayout frameLayout, TextView textView) {
        this.frameLayout = frameLayout;
        this.textView = textView;
    }
}
