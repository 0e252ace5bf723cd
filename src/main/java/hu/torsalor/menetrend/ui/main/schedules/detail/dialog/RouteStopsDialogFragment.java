/*
 * Shows a dialog with the stops of each direction of the given lines, one swipeable page per
 * direction, and highlights a chosen stop. onCreate reads the line ids and stop id from the
 * arguments, loads the directions, records where the stop sits in each one and picks the page to
 * open on. onCreateDialog inflates the layout, binds the tabs and pager, and hands the directions
 * to StopsPagerAdapter. That adapter builds each page's list only when the pager asks for it,
 * reading the directions, stopIndexes and selectedStop that onCreate filled in, so onCreate must
 * run first.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import transit.model.StopPlace;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import app.ui.route.dialogs.RouteStopsDialogHolder;
import app.adapters.RouteStopAdapter;
import app.tour.span.DrawableSpan;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.recycler.adapter.DelegateAdapter;
import app.graph.node.ListCollection;
import app.decor.DividerDecoration;
import toolkit.android.widgets.recycler.decoration.SelectionDecoration;
import app.state.SelectionTracker;

import transit.impl.vegas.Database;
import transit.model.views.RouteDirection2;
import transit.model.views.RouteStop;

public class RouteStopsDialogFragment extends DialogFragment {
  /**
   * Used both as the fallback page and as the index of the stop that times are adjusted against
   * when a direction lacks the selected stop.
   */
  public static final int START_INDEX = 0;

  public RouteDirection2[] directions;
  public int initialPage;
  public StopPlace selectedStop;
  /**
   * Parallel to directions: entry i holds the position of the selected stop in directions[i], or
   * -1 when that direction does not contain it.
   */
  public int[] stopIndexes;

  @BindView(R.id.tabs) public TabLayout tabLayout;
  @BindView(R.id.pager) public ViewPager viewPager;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    int[] lineIds = args.getIntArray("line_ids");
    selectedStop = App.getInstance().database.getStop(args.getInt("stop_id"));

    Database database = App.getInstance().database;
    directions = database.getDirectionsForLinesImpl(database.handle, lineIds);
    stopIndexes = new int[directions.length];
    initialPage = -1;
    // Position of the selected stop in each direction (-1 if absent); start on the
    // first direction where the stop is present and is not the last stop
    for (int i = 0; i < directions.length; i++) {
      int index = -1;
      for (int j = 0; j < directions[i].getStops().length; j++) {
        // Stops are matched by id: the database hands out a new instance on each call.
        if (directions[i].getStops()[j].getStop().getNativeId() == selectedStop.getNativeId()) {
          index = j;
          break;
        }
      }
      stopIndexes[i] = index;
      // A direction where the stop is the terminus is skipped; for example, if the stop is the
      // last of 6 stops (index 5) in direction 0 and at index 2 in direction 1, the dialog opens
      // on page 1.
      if (initialPage == -1
          && stopIndexes[i] != -1 && stopIndexes[i] != directions[i].getStops().length - 1) {
        initialPage = i;
      }
    }
    // No direction has the stop at any position other than the last, so the dialog opens on the
    // first page.
    if (initialPage == -1) {
      initialPage = START_INDEX;
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_route_stops, null, false);
    ButterKnife.bind(this, view);
    viewPager.setAdapter(new StopsPagerAdapter(directions));
    viewPager.setCurrentItem(initialPage);
    tabLayout.setupWithViewPager(viewPager);
    // With a single direction the tabs are hidden and the title below says only stops.
    tabLayout.setVisibility(directions.length > 1 ? View.VISIBLE : View.GONE);
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle((directions.length > 1) ? R.string.directions_and_stops : R.string.stops);
    builder.setView(view);
    return builder.create();
  }

  public interface StopSelectionListener {
    void onStopSelected(StopPlace stop);
  }

  public class StopsPagerAdapter extends PagerAdapter {
    public RouteDirection2[] directions;

    public StopsPagerAdapter(RouteDirection2[] directions) {
      this.directions = directions;
    }

    @Override public int getCount() {
      return directions.length;
    }

    @Override public boolean isViewFromObject(View view, Object o) {
      // instantiateItem hands back the page position as its key and tags the page view with the
      // same position, so a view belongs to a key when its tag equals it.
      return o.equals(view.getTag());
    }

    @Override
    public CharSequence getPageTitle(int position) {
      RouteDirection2 direction = directions[position];
      boolean isDepot = direction.isDepot();
      int icon = 0;
      String name = "";
      if (isDepot) {
        icon = R.drawable.ic_route_depot_mtrl_alpha;
        name = getString(R.string.direction_depot);
      } else {
        icon = R.drawable.ic_route_arrow_bkk_mtrl_alpha;
        name = direction.getName();
        int length = name.length();
        // Cut a trailing parenthesised part off the name
        if (length != 0 && name.charAt(length - 1) == ')') {
          int startIndex = name.indexOf("(");
          if (startIndex > 1) {
            name = name.substring(0, (startIndex - 1));
          }
        }
      }

      SpannableStringBuilder builder = new SpannableStringBuilder();
      // The placeholder character is covered by the DrawableSpan over range 0 to 1 so the icon
      // shows in its place, and the no-break space keeps the icon on the same line as the name.
      builder.append("*");
      builder.setSpan(new DrawableSpan(requireContext(), icon, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.append("\u00A0");
      builder.append(name.toUpperCase(Locale.getDefault()));
      return builder;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dialog_route_stops_page, container, false);
      setupRecycler(view, position);
      view.setTag(position);
      container.addView(view);
      // The position itself is the key object that destroyItem and isViewFromObject later match
      // against the view's tag.
      return position;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      // The page is looked up by the tag set in instantiateItem, so it is only removed if it is
      // still attached to the container.
      View view = container.findViewWithTag(position);
      if (view != null) {
        container.removeView(view);
      }
    }

    private void setupRecycler(View view, int position) {
      RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
      LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
      recyclerView.setLayoutManager(layoutManager);

      recyclerView.setHasFixedSize(true);
      recyclerView.setItemAnimator(null);
      recyclerView.addItemDecoration(new DividerDecoration(recyclerView.getContext()));
      recyclerView.addItemDecoration(new SelectionDecoration(recyclerView.getContext()));

      RouteDirection2 direction = RouteStopsDialogFragment.this.directions[position];
      RouteStop[] stops = direction.getStops();
      final int stopIndex = stopIndexes[position];

      App app = App.getInstance();
      // Times are adjusted against the selected stop when this direction contains it, and
      // otherwise against the direction's first stop.
      if (stopIndex > -1) {
        Database database = app.database;
        database.adjustTimesForStopImpl(database.handle, direction.getId(), stops, selectedStop.getNativeId());
      } else {
        Database database = app.database;
        database.adjustTimesForStopImpl(database.handle, direction.getId(), stops, stops[START_INDEX].getStop().getNativeId());
      }

      SelectionTracker<RouteStop> selectionTracker = new SelectionTracker<>(null, 1);
      // Only a stop that is on this page is marked; StopsAdapter reports that mark to
      // SelectionDecoration so the row is highlighted.
      if (stopIndex > -1) {
        selectionTracker.select(stops[stopIndex]);
      }

      recyclerView.setAdapter(new StopsAdapter(Arrays.asList(stops), selectionTracker, new RouteStopsDialogHolder(RouteStopsDialogFragment.this)));

      if (stopIndex > -1) {
        // The offset is 100 dp converted to pixels, for example 200 px at density 2.0, so the
        // selected stop appears below the top edge of the list rather than flush with it.
        layoutManager.scrollToPositionWithOffset(stopIndex, Math.round(recyclerView.getResources().getDisplayMetrics().density * 100));
      }
    }
  }

  /**
   * Supplies SelectionDecoration with each row's selection state by looking up the stop at that
   * position in the tracker.
   */
  public static class StopsAdapter extends DelegateAdapter<ListCollection<RouteStop>> implements SelectionDecoration.Callback {
    public final SelectionTracker<RouteStop> stopFilter;

    public StopsAdapter(List<RouteStop> stops, SelectionTracker<RouteStop> stopFilter, RouteStopsDialogHolder dialogHolder) {
      this.stopFilter = stopFilter;
      setItems(new ListCollection<>(stops));
      registerItemBinder(new RouteStopAdapter(dialogHolder));
    }

    @Override
    public boolean isItemSelected(int position) {
      RouteStop stop = getItems().get(position);
      return stopFilter.isSelected(stop);
    }
  }
}
