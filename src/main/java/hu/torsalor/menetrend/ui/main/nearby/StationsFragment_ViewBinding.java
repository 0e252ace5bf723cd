/*
 * Butter Knife style binding that finds the swipe-refresh layout, the recycler view and the
 * loading view in the inflated stations layout, checks each one's type and stores it in the
 * fragment's field. A missing id or a wrong view type throws at bind time, with the quoted field
 * name in the message.
 */
package hu.torsalor.menetrend.ui.main.nearby;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.loading.LoadingView;

public class StationsFragment_ViewBinding implements Unbinder {
  public StationsFragment_ViewBinding(StationsFragment target, View source) {
    target.refreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout,
        "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view,
        "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.castView(Utils.findRequiredView(source, R.id.loading_view, "field 'loadingView'"), R.id.loading_view,
        "field 'loadingView'", LoadingView.class);
  }

  /**
   * Nothing is detached here, because this binding sets no listeners.
   */
  @Override
  public void unbind() {
  }
}
