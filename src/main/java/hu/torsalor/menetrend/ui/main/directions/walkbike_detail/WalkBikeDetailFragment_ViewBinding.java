/*
 * Fills the walk/bike detail fragment's view fields from its inflated layout by resource id, with
 * the constructor doing all the work at bind time. Views looked up with findRequiredView must
 * exist, or binding fails with an error naming the field. castView checks each view against the
 * field's type. The coordinator layout and map overlay are looked up with plain findViewById, so
 * they may be absent.
 */
package hu.torsalor.menetrend.ui.main.directions.walkbike_detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public class WalkBikeDetailFragment_ViewBinding implements Unbinder {
    public WalkBikeDetailFragment_ViewBinding(WalkBikeDetailFragment walkBikeDetailFragment, View view) {
        walkBikeDetailFragment.mapContainer = Utils.castView(Utils.findRequiredView(view, R.id.map_container, "field 'mapContainer'"), R.id.map_container, "field 'mapContainer'", ViewGroup.class);
        // Optional view: if the layout has no coordinator_layout, findViewById returns null and
        // the field stays null, so users of coordinatorLayout must check it; the map overlay below
        // is optional in the same way.
        walkBikeDetailFragment.coordinatorLayout = Utils.castView(view.findViewById(R.id.coordinator_layout), R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        walkBikeDetailFragment.mapOverlayView = view.findViewById(R.id.map_overlay);
        walkBikeDetailFragment.mainContainer = Utils.castView(Utils.findRequiredView(view, R.id.main_container, "field 'mainContainer'"), R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        walkBikeDetailFragment.headerContainer = Utils.castView(Utils.findRequiredView(view, R.id.header_container, "field 'headerContainer'"), R.id.header_container, "field 'headerContainer'", ViewGroup.class);
        walkBikeDetailFragment.emptyContainer = Utils.castView(Utils.findRequiredView(view, R.id.empty_container, "field 'emptyContainer'"), R.id.empty_container, "field 'emptyContainer'", ViewGroup.class);
        walkBikeDetailFragment.recyclerView = Utils.castView(Utils.findRequiredView(view, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        walkBikeDetailFragment.headerShadowView = Utils.findRequiredView(view, R.id.header_shadow, "field 'headerShadowView'");
    }

    @Override
    public void unbind() {
    }
}
