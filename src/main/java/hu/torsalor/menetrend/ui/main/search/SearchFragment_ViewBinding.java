/*
 * Binds the search screen's input, clear button, refresh layout, list and empty view from the
 * inflated layout into SearchFragment fields, and wires the back button. All lookups happen in the
 * constructor, and each view must exist with the right type or binding throws with the quoted
 * name. The back button is kept in a field so unbind can detach its listener.
 */
package hu.torsalor.menetrend.ui.main.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class SearchFragment_ViewBinding implements Unbinder {

  /**
   * Held only so unbind can remove the click listener; it is null after unbind.
   */
  public View backButton;

  public SearchFragment_ViewBinding(final SearchFragment fragment, View view) {
    fragment.searchInput = Utils.castView(Utils.findRequiredView(view, R.id.search_input, "field 'searchInput'"), R.id.search_input, "field 'searchInput'", EditText.class);
    fragment.clearButton = Utils.castView(Utils.findRequiredView(view, R.id.btn_clear, "field 'clearButton'"), R.id.btn_clear, "field 'clearButton'", ImageButton.class);
    fragment.refreshLayout = Utils.castView(Utils.findRequiredView(view, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    fragment.recyclerView = Utils.castView(Utils.findRequiredView(view, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    fragment.emptyView = Utils.findRequiredView(view, R.id.empty_container, "field 'emptyView'");
    View view1 = Utils.findRequiredView(view, R.id.btn_back, "method 'onBackClick'");
    backButton = view1;
    // The debouncing listener filters out rapid repeat clicks, so a double tap does not go back
    // twice.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickTarget) {
        // getActivity is null once the fragment is detached, so a late click does nothing;
        // otherwise the host must be a MainActivity or the cast throws.
        MainActivity activity = (MainActivity) fragment.getActivity();
        if (activity != null) activity.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call does nothing, since the field is cleared the first time.
    View view = backButton;
    if (view != null) {
      view.setOnClickListener(null);
      backButton = null;
    }
  }
}
