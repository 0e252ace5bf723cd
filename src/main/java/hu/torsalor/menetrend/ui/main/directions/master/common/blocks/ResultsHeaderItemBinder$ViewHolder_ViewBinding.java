/*
 * Binds the results-header holder to its layout. The constructor finds the title text and progress
 * bar by id, casts them and stores them in the holder. A missing or mistyped view throws, so the
 * header layout must contain both ids.
 */
package hu.torsalor.menetrend.ui.main.directions.master.common.blocks;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public final class ResultsHeaderItemBinder$ViewHolder_ViewBinding implements Unbinder {
  public ResultsHeaderItemBinder$ViewHolder_ViewBinding(ResultsHeaderItemBinder.ViewHolder target,
      View source) {
    target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'textView'"), R.id.text, "field 'textView'", TextView.class);
    target.progressBar = Utils.castView(Utils.findRequiredView(source, hu.torsalor.menetrend.debrecen.R.id.progress_bar, "field 'progressBar'"), hu.torsalor.menetrend.debrecen.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Nothing to release; the holder keeps its views.
  }
}
