/*
 * Holds a frame root, a linear content container and a custom scroll view as final fields, each
 * supplied by the caller; the class performs no inflation or id lookup.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.torsalor.menetrend.ui.secondary.updates.widget.AdFriendlyScrollView;

public final class ScrollContentBinding {

    public final FrameLayout frameRoot;
    public final LinearLayout linearContent;
    public final AdFriendlyScrollView scrollView;

    public ScrollContentBinding(FrameLayout frameRoot, LinearLayout linearContent, AdFriendlyScrollView scrollView,
            ImageView imageCustomLogo) {
        this.frameRoot = frameRoot;
        this.linearContent = linearContent;
        this.scrollView = scrollView;
    }
}
