/*
 * Binds the offline footer holder to its layout by finding the text view by id and storing it in
 * the holder's field. A missing view or a non-TextView throws at bind time.
 */
package hu.torsalor.menetrend.ui.main.directions.master.offline;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public final class OfflineFooterItemBinder$ViewHolder_ViewBinding implements Unbinder {
  public OfflineFooterItemBinder$ViewHolder_ViewBinding(OfflineFooterItemBinder.ViewHolder target,
      View source) {
    target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'textView'"), R.id.text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release; the holder keeps its views.
  }
}
