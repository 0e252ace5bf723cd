/*
 * Wraps a frame layout holding a clipping recycler view and a swipe-refresh layout, found by id in
 * bind, and exposes them as final fields with the frame returned as root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.recycler.ClippingRecyclerView;

public final class ClippingListBinding {

    public final FrameLayout frameLayout;
    public final ClippingRecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefresh;

    public ClippingListBinding(FrameLayout frameLayout, ClippingRecyclerView list, SwipeRefreshLayout swipeRefresh,
            ImageView resultsImage) {
        this.frameLayout = frameLayout;
        this.recyclerView = list;
        this.swipeRefresh = swipeRefresh;
    }

    public FrameLayout getRoot() {
        return frameLayout;
    }

    /**
     * The root is cast to FrameLayout, so bind throws ClassCastException for any other view type;
     * each child is looked up by id under that root, and an id missing from the layout gives a
     * null field.
     */
    public static ClippingListBinding bind(View rootView) {
        return new ClippingListBinding((FrameLayout) rootView,
                (ClippingRecyclerView) rootView.findViewById(R.id.recycler_view),
                (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout),
                (ImageView) rootView.findViewById(R.id.results_image));
    }
}
