/*
 * Binds the trip screen's refresh layout, recycler view and empty-state container from the
 * inflated view into the target fragment's fields. Each lookup fails if the layout lacks its id.
 */
package hu.torsalor.menetrend.ui.main.trip;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.recycler.TintedRecyclerView;

import butterknife.internal.Utils;

public class TripFragment_ViewBinding implements Unbinder {
    public TripFragment_ViewBinding(TripFragment target, View view) {
        target.refreshLayout = Utils.castView(Utils.findRequiredView(view, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout,
                "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.castView(Utils.findRequiredView(view, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view,
                "field 'recyclerView'", TintedRecyclerView.class);
        // The empty container is stored as a plain View, so no cast is applied.
        target.emptyView = Utils.findRequiredView(view, R.id.empty_container, "field 'emptyView'");
    }

    @Override
    public void unbind() {
    }
}
