/*
 * Binds the routes list fragment's views from its inflated layout: the constructor looks up the
 * recycler view and the empty-state container by id and stores them in the fragment's fields, and
 * a missing view or wrong type makes it throw with the quoted field name.
 */
package hu.torsalor.menetrend.ui.main.schedules.list;

import android.view.View;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.recycler.TintedFastScrollRecyclerView;

import butterknife.internal.Utils;

public class RoutesListFragment_ViewBinding implements Unbinder {
  public RoutesListFragment_ViewBinding(RoutesListFragment target, View source) {
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", TintedFastScrollRecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyView'");
  }

  /**
   * Nothing to release here: no listeners were attached, and the fragment's fields are left as
   * set.
   */
  @Override
  public void unbind() {
  }
}
