/*
 * Binds the intro panel's history list and empty-state text onto an IntroViewHolder. Each view is
 * found by id and cast, throwing if it is missing or of another type. No listeners are registered,
 * so unbind has nothing to undo.
 */
package hu.torsalor.menetrend.ui.main.directions.master;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;

import butterknife.internal.Utils;

public class RoutePlannerFragment$IntroViewHolder_ViewBinding implements Unbinder {

  public RoutePlannerFragment$IntroViewHolder_ViewBinding(RoutePlannerFragment.IntroViewHolder target,
      View source) {
    target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.emptyTextView = Utils.castView(Utils.findRequiredView(source, R.id.empty_text, "field 'emptyTextView'"), R.id.empty_text, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
