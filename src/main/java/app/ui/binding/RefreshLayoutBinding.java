/*
 * Groups an outer frame container, an inner content frame and a swipe-refresh layout as final
 * fields, all passed in by the caller, since the class does no view lookup itself.
 */
package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshLayoutBinding {

    public final FrameLayout frameContainer;
    public final FrameLayout contentFrame;
    public final SwipeRefreshLayout swipeRefresh;

    public RefreshLayoutBinding(FrameLayout frameContainer, FrameLayout contentFrame, SwipeRefreshLayout swipeRefresh, ImageView resultsImage) {
        this.frameContainer = frameContainer;
        this.contentFrame = contentFrame;
        this.swipeRefresh = swipeRefresh;
    }
}
