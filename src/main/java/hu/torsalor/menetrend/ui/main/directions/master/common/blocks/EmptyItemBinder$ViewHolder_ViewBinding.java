/*
 * Binds the empty-results row holder to its layout. The constructor finds the text and progress
 * views by id and stores them in the holder's fields. Lookup throws when a view is missing or has
 * another type, so the layout must provide both ids.
 */
package hu.torsalor.menetrend.ui.main.directions.master.common.blocks;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public final class EmptyItemBinder$ViewHolder_ViewBinding implements Unbinder {
  public EmptyItemBinder$ViewHolder_ViewBinding(EmptyItemBinder.ViewHolder target, View source) {
    target.emptyTextView = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'emptyTextView'"), R.id.text, "field 'emptyTextView'", TextView.class);
    target.progressBar = Utils.castView(Utils.findRequiredView(source, hu.torsalor.menetrend.debrecen.R.id.progress_bar, "field 'progressBar'"), hu.torsalor.menetrend.debrecen.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Nothing to release; the holder keeps its views.
  }
}
