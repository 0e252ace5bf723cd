/*
 * Binds the stops list fragment's loading view, recycler view and notes panel views by id, and
 * wires the notes close button. A click on that button logs the press, then switches the main
 * activity to a stops list screen rebuilt from the fragment's current filter. The button is kept
 * in notesCloseView so that unbind can remove its listener.
 */
package hu.torsalor.menetrend.ui.main.stops.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;

import app.analytics.AnalyticsManager;
import app.main.listeners.Screen;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.loading.LoadingView;
import hu.torsalor.menetrend.ui.common.widget.recycler.TintedFastScrollRecyclerView;
import hu.torsalor.menetrend.ui.main.MainActivity;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StopsListFragment_ViewBinding implements Unbinder {

  /**
   * Held only for unbind, which clears it.
   */
  public View notesCloseView;

  public StopsListFragment_ViewBinding(final StopsListFragment fragment, View view) {
    fragment.loadingView = Utils.castView(Utils.findRequiredView(view, R.id.loading_view, "field 'loadingView'"), R.id.loading_view, "field 'loadingView'", LoadingView.class);
    fragment.recyclerView = Utils.castView(Utils.findRequiredView(view, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", TintedFastScrollRecyclerView.class);
    fragment.notesContainer = Utils.castView(Utils.findRequiredView(view, R.id.stops_notes, "field 'notesContainer'"), R.id.stops_notes, "field 'notesContainer'", ViewGroup.class);
    fragment.notesTitleView = Utils.castView(Utils.findRequiredView(view, R.id.stops_notes_text, "field 'notesTitleView'"), R.id.stops_notes_text, "field 'notesTitleView'", TextView.class);
    // The description names both the field and the method, so an error for a missing view mentions
    // both uses.
    View view1 = Utils.findRequiredView(view, R.id.stops_notes_close, "field 'notesCloseButton' and method 'onCloseNotesClick'");
    // Throws if the view is not an ImageButton; the listener below is set on the view as found.
    Utils.castView(view1, R.id.stops_notes_close, "field 'notesCloseButton'", ImageButton.class);
    notesCloseView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickTarget) {
        // fragment.filter is read at click time, so the new screen follows the latest mode and
        // text rather than those at binding time; the filter and its mode must be non-null by
        // then.
        AnalyticsManager.instance.logButtonClick(clickTarget);
        // Mode "all" reopens the full list; any other mode reopens the nearby stops list,
        // both without the place and with the same text filter.
        Screen.StopsList screen = fragment.filter.currentMode.equals("all")
            ? Screen.StopsList.Companion.all(fragment.filter.filter, null)
            : Screen.StopsList.Companion.nearby(fragment.filter.filter, null);
        MainActivity.switchToView(fragment.getActivity(), screen, null, true);
      }
    });
  }

  @Override
  public void unbind() {
    // Detaching the listener stops clicks from reaching the fragment after unbind, and a second
    // call finds the field null and does nothing.
    View view = notesCloseView;
    if (view != null) {
      view.setOnClickListener(null);
      notesCloseView = null;
    }
  }
}
