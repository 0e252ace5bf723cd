package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Immutable pair of a frame and the image view it holds.
 */
public final class FrameImageBinding {

    public final FrameLayout frameLayout;
    public final ImageView imageView;

    public FrameImageBinding(FrameLayout frameLayout, ImageView imageView) {
        this.frameLayout = frameLayout;
        this.imageView = imageView;
    }
}
