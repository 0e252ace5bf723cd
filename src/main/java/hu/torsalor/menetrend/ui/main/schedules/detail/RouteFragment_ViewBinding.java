/*
 * Finds the pager, the refresh layout and the recycler view in a fragment's inflated view by
 * resource id, casts each to its widget type and stores it in the matching field of the target
 * fragment. Each lookup is required, so a missing id or a view of the wrong type makes this
 * constructor throw instead of leaving a null field.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.recycler.TintedRecyclerView;
import hu.torsalor.menetrend.ui.main.schedules.detail.widget.SwipePagerLayout;

public class RouteFragment_ViewBinding implements Unbinder {
  public RouteFragment_ViewBinding(RouteFragment target, View source) {
    target.pagerLayout = Utils.castView(Utils.findRequiredView(source, R.id.pager, "field 'pagerLayout'"), R.id.pager, "field 'pagerLayout'", SwipePagerLayout.class);
    target.refreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", TintedRecyclerView.class);
  }

  /**
   * Does nothing, so the three fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
