package hu.torsalor.menetrend.ui.main.schedules.list;

import android.view.View;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.recycler.TintedFastScrollRecyclerView;

import p.b.c;

/**
 * Copies views out of the inflated layout into the fragment's fields once, at bind time; the cast
 * target for the recycler view must match the layout's widget class.
 */
public class RoutesListFragment_ViewBinding implements Unbinder {
  public RoutesListFragment_ViewBinding(RoutesListFragment target, View source) {
    target.recyclerView = c.a(c.b(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", TintedFastScrollRecyclerView.class);
    target.emptyView = c.b(source, R.id.empty_container, "field 'emptyView'");
  }

  /**
   * Nothing to release here because no listeners were attached during binding.
   */
  @Override
  public void unbind() {
  }
}
