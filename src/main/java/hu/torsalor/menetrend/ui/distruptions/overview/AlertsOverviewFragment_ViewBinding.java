/*
 * Butter Knife binding for the overview fragment. It finds the swipe layout, recycler view and
 * empty container in the inflated view and assigns them to the fragment. Each lookup is required,
 * and unbind clears nothing, so the fields keep their views.
 */
package hu.torsalor.menetrend.ui.distruptions.overview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public final class AlertsOverviewFragment_ViewBinding implements Unbinder {

    public AlertsOverviewFragment_ViewBinding(AlertsOverviewFragment target, View source) {
        target.refreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // No cast is needed here because emptyView is declared as a plain View.
        target.emptyView = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyView'");
    }

    @Override
    public void unbind() {
    }
}
