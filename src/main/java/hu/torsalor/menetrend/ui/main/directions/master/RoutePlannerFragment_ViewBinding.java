/*
 * Assigns the fragment's four view fields from the inflated layout by id, checking that each one
 * is present and, for three of them, that it has the expected type.
 */
package hu.torsalor.menetrend.ui.main.directions.master;

import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

/**
 * Binds the planner's header container, intro stub, results list and refresh layout by id.
 */
public class RoutePlannerFragment_ViewBinding implements Unbinder {

  /**
   * findRequiredView throws when an id is missing, and castView throws when the view has another
   * type; the quoted field name goes into that error message.
   */
  public RoutePlannerFragment_ViewBinding(RoutePlannerFragment target, View source) {
    target.headerContainer = Utils.findRequiredView(source, R.id.planner_header, "field 'headerContainer'");
    target.introStub = Utils.castView(Utils.findRequiredView(source, R.id.planner_intro_stub, "field 'introStub'"), R.id.planner_intro_stub, "field 'introStub'", ViewStub.class);
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Leaves the assigned fields in place on the target.
   */
  @Override
  public void unbind() {
  }
}
