/*
 * Finds the fragment's three required views by id in the given root view and assigns them to its
 * fields. Any missing or wrongly typed view causes a failure that names the field. unbind releases
 * nothing, so the fields keep their view references.
 */
package hu.torsalor.menetrend.ui.main.information.rss;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public final class NewsListFragment_ViewBinding implements Unbinder {

    public NewsListFragment_ViewBinding(NewsListFragment target, View source) {
        target.refreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"),
                R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"),
                R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
    }

    @Override
    public void unbind() {
        // Nothing to release.
    }
}
