/*
 * Binds the stop detail fragment's swipe-refresh layout and clipping recycler view by id into its
 * fields; a missing view or wrong type makes the constructor throw, naming the field.
 */
package hu.torsalor.menetrend.ui.main.stops.detail;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.recycler.ClippingRecyclerView;

import butterknife.internal.Utils;

public class StopFragment_ViewBinding implements Unbinder {

    public StopFragment_ViewBinding(StopFragment fragment, View view) {
        fragment.refreshLayout = Utils.castView(Utils.findRequiredView(view, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        fragment.recyclerView = Utils.castView(Utils.findRequiredView(view, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", ClippingRecyclerView.class);
    }

    /**
     * No listeners were set, so unbinding has nothing to undo.
     */
    @Override
    public void unbind() {
    }

}
