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

import p.b.b;
import p.b.c;

/**
 * Binds the stop list views and wires the notes close button to reopen the same list with its
 * filter id.
 */
public class StopsListFragment_ViewBinding implements Unbinder {

  public View notesCloseView;

  public StopsListFragment_ViewBinding(final StopsListFragment fragment, View view) {
    fragment.loadingView = c.a(c.b(view, R.id.loading_view, "field 'loadingView'"), R.id.loading_view, "field 'loadingView'", LoadingView.class);
    fragment.recyclerView = c.a(c.b(view, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", TintedFastScrollRecyclerView.class);
    fragment.notesContainer = c.a(c.b(view, R.id.stops_notes, "field 'notesContainer'"), R.id.stops_notes, "field 'notesContainer'", ViewGroup.class);
    fragment.notesTitleView = c.a(c.b(view, R.id.stops_notes_text, "field 'notesTitleView'"), R.id.stops_notes_text, "field 'notesTitleView'", TextView.class);
    View view1 = c.b(view, R.id.stops_notes_close, "field 'notesCloseButton' and method 'onCloseNotesClick'");
    // Only checks the view's type; the result is not stored in the fragment.
    c.a(view1, R.id.stops_notes_close, "field 'notesCloseButton'", ImageButton.class);
    notesCloseView = view1;
    view1.setOnClickListener(new b() {
      @Override
      public void a(View clickTarget) {
        // The click is logged before navigating.
        AnalyticsManager.INSTANCE.logButtonClick(clickTarget);
        // Filter "all" reopens the full list; any other filter value reopens the nearby stops
        // list.
        Screen.StopsListScreen screen = fragment.filter.filter.equals("all")
            ? Screen.StopsListScreen.Companion.all(Screen.StopsListScreen.COMPANION, fragment.filter.id, null, 2)
            : Screen.StopsListScreen.Companion.nearbyStops(Screen.StopsListScreen.COMPANION, fragment.filter.id, null, 2);
        MainActivity.switchToView(fragment.w0(), screen, null, true);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing the reference makes repeated unbind calls harmless.
    View view = notesCloseView;
    if (view != null) {
      view.setOnClickListener(null);
      notesCloseView = null;
    }
  }
}
