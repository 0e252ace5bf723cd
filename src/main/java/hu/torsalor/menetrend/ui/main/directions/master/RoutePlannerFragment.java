/*
 * Shows the route planner: a header with source, destination and time buttons, then either an
 * intro list of place search history or a swipe-to-refresh list of results from several planner
 * data sources. onCreate builds the data sources from config and preferences, and onCreateView
 * pairs each one with a presenter that binds its items into one shared ResultsAdapter collection.
 * requestRoutes sends the same search to every source, and onDataSourceFinished marks the search
 * finished once no source is still searching. Places, time mode and search state live in a
 * RoutePlannerState that is saved with the instance state. A search requested while the fragment
 * isn't resumed is put off through pendingRefresh until onResume.
 */
package hu.torsalor.menetrend.ui.main.directions.master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.StateSaver;

import eu.oblalix.codelib.recycler.layout_managers.StretchLinearLayoutManager;

import app.adapters.PlaceAdapter;
import app.adapters.SeparatorAdapter;
import app.analytics.AnalyticsManager;
import app.config.ConfigManager;
import app.directions.model.TripTimeType;
import app.favorite.stop.CommonProperties;
import app.favorite.stop.DirectionsFavorite;
import app.favorite.stop.Favorite;
import app.graph.node.CompositeCollection;
import app.graph.node.LeafNode;
import app.graph.node.ListCollection;
import app.location.factory.LocationModule;
import app.main.listeners.Screen;
import app.model.CurrentLocation;
import app.model.InvalidPlace;
import app.model.SimplePlace;
import app.notice.Separator;
import app.picker.datetime.SublimePickerFragment;
import app.transit.core.ui.main.directions.master.base.action.SearchState;
import app.planner.datasource.SummaryPresenter;
import app.planner.datasource.WalkBikeDataSource;
import app.planner.master.HistoryClickListener;
import app.planner.master.PlannerDataSource;
import app.planner.master.PlannerPresenter;
import app.planner.master.PlannerView;
import app.planner.master.RoutePlannerState;
import app.planner.master.offline.OfflineDataSource;
import app.planner.master.offline.OfflinePresenter;
import app.planner.online.OnlineDataSource;
import app.planner.online.OnlineDataSourcePresenter;
import app.recycler.adapter.DelegateAdapter;
import app.decor.DividerDecoration;
import app.decor.SpacingDecoration;
import app.theme.ContentInsets;
import app.theme.ThemeHelper;
import app.ui.base.InsetsFragment;
import app.ui.decorations.SeparatorDecoration;
import app.ui.listener.PlaceListener;
import app.ui.listener.Swipeable;
import app.location.tracker.TrackerListener;
import app.text.format.RealtimeProviderFactory;
import app.text.format.TransitFormat;
import app.util.AppExtensionsKt;
import app.theme.ThemeUtils;
import place.history.PlaceSearchHistory;
import ui.common.ColorUtils;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.TransitApiConfig;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.directions.master.common.blocks.EmptyItemBinder;
import hu.torsalor.menetrend.ui.main.directions.master.common.blocks.ResultsHeaderItemBinder;
import hu.torsalor.menetrend.ui.places.PlaceSearchActivity;
import hu.torsalor.menetrend.ui.secondary.settings.SettingsActivity;
import hu.torsalor.menetrend.ui.secondary.settings.fragments.DirectionsPreferenceFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.TooltipCompat;
import androidx.core.content.ContextCompat;

import transit.impl.vegas.model.NativeStop;
import transit.model.Place;
import util.app.extensions.TransitExtensionsKt;

/**
 * Serves as location tracker listener (onUpdate), popup menu listener (onMenuItemClick), date
 * picker listener (onDateTimeSet), refresh listener and place listener for the history list, all
 * reading and writing the single state object.
 */
public class RoutePlannerFragment
    extends InsetsFragment implements TrackerListener,
    PopupMenu.OnMenuItemClickListener, SublimePickerFragment.DateTimeListener, SwipeRefreshLayout.OnRefreshListener, PlannerView,
    Swipeable, PlaceListener {

  @BindView(R.id.planner_header)
  public View headerContainer;
  @BindView(R.id.planner_intro_stub)
  public ViewStub introStub;
  @BindView(R.id.recycler_view)
  public RecyclerView recyclerView;
  @BindView(R.id.refresh_layout)
  public SwipeRefreshLayout refreshLayout;

  /**
   * Holds source, destination, start time mode, start time and search state; rebuilt in onCreate
   * from the screen arguments and saved bundle, and written out in onSaveInstanceState.
   */
  public RoutePlannerState state;

  /**
   * Created in onCreate: the walk/bike source first if configured, then the online source if
   * enabled, and the offline source always last, so the list is never empty.
   */
  public List<PlannerDataSource> dataSources;
  /**
   * Filled in onCreateView in the same order as dataSources; ResultsAdapter and isSeparatorAt
   * iterate it.
   */
  public List<PlannerPresenter> dataSourceViews;

  /**
   * Set when requestRoutes is called before the fragment is resumed; onResume runs the search once
   * and clears it.
   */
  public boolean pendingRefresh;
  public HeaderViewHolder headerViewHolder;
  /**
   * Created lazily by updateVisibility from the view stub; cleared in onDestroyView so a new view
   * inflates its own stub.
   */
  public IntroViewHolder introViewHolder;

  public RoutePlannerFragment() {
    // Needed so onCreateOptionsMenu runs and adds the swap-direction action.
    setHasOptionsMenu(true);
  }

  @Override
  public Favorite createPresenter() {
    // Builds the favorite from the source and destination the state holds at this moment, with
    // default common properties.
    return new DirectionsFavorite(new CommonProperties(), state.source, state.destination);
  }

  @SuppressWarnings("ConstantConditions")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments must carry a Directions screen; any other screen type makes this cast throw.
    Screen.Directions args = (Screen.Directions) AppExtensionsKt.getScreen(getArguments());
    state = new RoutePlannerState(args, savedInstanceState);

    dataSources = new ArrayList<>();
    // The walk/bike summary source exists only when the transit API config carries the
    // simpleTripPlans extension.
    TransitApiConfig.Extensions.SimpleTripPlansExtension tripPlansExtension =
        ConfigManager.INSTANCE.getTransitApiConfig().extensions.simpleTripPlans;
    if (tripPlansExtension != null)
      dataSources.add(new WalkBikeDataSource(tripPlansExtension));

    // The online source needs both realtime support and the "show_realtime_data" preference, which
    // counts as on when never set.
    if (RealtimeProviderFactory.realtimeEnabled && App.getInstance().defaultPrefs.getBoolean("show_realtime_data", true))
      dataSources.add(new OnlineDataSource());

    dataSources.add(new OfflineDataSource());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.fragment_planner, container, false);

    // Apply the activity's content insets as padding
    ContentInsets insets = ((MainActivity) getActivity()).contentInsets;
    v.setPadding(insets.left, insets.top, insets.right, insets.bottom);

    // Binding must come first, because the header holder is built from the injected
    // headerContainer.
    ButterKnife.bind(this, v);
    // The header constructor labels its buttons from state, so onCreate must have built state
    // before this runs.
    headerViewHolder = new HeaderViewHolder(headerContainer);

    refreshLayout.setColorSchemeResources(
        R.color.blue_500,
        R.color.green_500,
        R.color.amber_500,
        R.color.lime_500);
    refreshLayout.setOnRefreshListener(this);

    StretchLinearLayoutManager layoutManager =
        new StretchLinearLayoutManager(inflater.getContext());
    layoutManager.shouldStretchLastItemProperty.setValue(layoutManager, StretchLinearLayoutManager.properties[1], true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    // With no item animator, result changes appear at once without animation.
    recyclerView.setItemAnimator(null);
    // ResultsAdapter implements the callbacks these three decorations use: hasDivider,
    // isSeparatorAt and getItemOffsets.
    recyclerView.addItemDecoration(new DividerDecoration(recyclerView.getContext()));
    recyclerView.addItemDecoration(new SeparatorDecoration(recyclerView.getContext()));
    recyclerView.addItemDecoration(new SpacingDecoration(recyclerView.getContext()));

    dataSourceViews = new ArrayList<>();
    // Each source gets the presenter for its own type; a new source type needs a branch here or
    // this throws IllegalArgumentException.
    for (PlannerDataSource source : dataSources) {
      Context context = recyclerView.getContext();
      PlannerPresenter view;
      if (source instanceof OfflineDataSource)
        view = new OfflinePresenter(context, (OfflineDataSource) source);
      else if (source instanceof OnlineDataSource)
        view = new OnlineDataSourcePresenter(context, (OnlineDataSource) source);
      else if (source instanceof WalkBikeDataSource)
        view = new SummaryPresenter(context, (WalkBikeDataSource) source);
      else
        throw new IllegalArgumentException("Unknown data source: " + source.getClass().getSimpleName());
      // The fragment is handed to the presenter in three roles before the source is linked back to
      // it, so the presenter is fully set up before the source can use it.
      view.attachView(this);
      view.onItemRecycled(this);
      view.setHost(this);
      //noinspection ConstantConditions
      source.attachPresenter(view);
      dataSourceViews.add(view);
    }

    // Must follow the loop, because the adapter's constructor reads dataSourceViews to build its
    // collection.
    ResultsAdapter adapter = new ResultsAdapter();
    recyclerView.setAdapter(adapter);

    // A finished search is only repeated when no data source still holds results
    boolean searching = false;
    // When the view is rebuilt while the fragment instance survives (for example returning from
    // the back stack), onCreate is not rerun and the sources may still hold results; then nothing
    // is searched again.
    if (state.searchState.equals(RoutePlannerState.SearchState.FINISHED)) {
      boolean hasResults = false;
      for (PlannerDataSource source : dataSources) {
        if (source.hasResults())
          hasResults = true;
      }
      if (!hasResults)
        searching = requestRoutes();
    } else
      searching = requestRoutes();

    // onCreateView runs before the fragment is resumed, so requestRoutes here only sets
    // pendingRefresh and returns true; the real search and the visibility update then follow in
    // onResume. A false return means a place is invalid, so visibility is set here instead.
    if (!searching)
      updateVisibility();

    return v;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cleared so the next view inflates its fresh stub instead of reusing views from the destroyed
    // one.
    introViewHolder = null;
    // Every source's running search is cancelled when the view goes away.
    for (PlannerDataSource source : dataSources)
      source.cancelSearch();
  }

  @Override
  public void onResume() {
    super.onResume();
    new ThemeHelper(this).applyPrimaryTheme(getString(R.string.dashboard_planner), null);

    // Registered only while resumed and removed in onPause; onUpdate also ignores calls when not
    // resumed.
    LocationModule.getTracker().addListener(this);

    // Preferences are reloaded on every resume, so changes made on the settings screen are in
    // place before the pending search below runs.
    for (PlannerDataSource source : dataSources)
      source.loadPreferences();
    // refreshHistory skips the reload if it ran within the last 500 ms.
    if (introViewHolder != null)
      introViewHolder.refreshHistory();
    // requestRoutes runs while resumed here, so it starts a real search and does not set the flag
    // again.
    if (pendingRefresh) {
      requestRoutes();
      pendingRefresh = false;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    LocationModule.getTracker().removeListener(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Sources are destroyed only with the fragment itself, not with its view, so results survive
    // view rebuilds.
    for (PlannerDataSource source : dataSources)
      source.destroy();
    dataSources = null;
  }

  @Override
  public boolean isTrackingEnabled() {
    return true;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    state.saveTo(outState);

    StateSaver.saveInstanceState(this, outState);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.menu_route_planner, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_opposite_direction:
        // Swaps source and destination, relabels both buttons and searches again; requestRoutes
        // does nothing if either side is invalid.
        Place oldSource = state.source;
        state.source = state.destination;
        state.destination = oldSource;
        headerViewHolder.updateSourceButton();
        headerViewHolder.updateDestinationButton();
        requestRoutes();
        return true;
    }

    return false;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // Every popup choice is logged before it is handled.
    AnalyticsManager.instance.logMenuItemClick(requireContext(), item);
    switch (item.getItemId()) {
      case R.id.action_depart_now:
        // When not resumed, the click is consumed without any effect.
        if (!isResumed())
          return true;
        // DEPART_NOW stores no time; requestRoutes reads the current clock at each search instead.
        state.setStartTimeMode(TripTimeType.DEPART_NOW, null);
        headerViewHolder.updateDateButton();
        requestRoutes();
        return true;

      case R.id.action_depart_at: {
        if (!isResumed())
          return true;
        // The choice is only remembered here; startTimeMode changes only when onDateTimeSet
        // applies it after a date is picked.
        state.pendingStartTimeMode = TripTimeType.DEPART_AT;
        showDatePicker();
        Bundle extras = new Bundle();
        extras.putLong("time", state.startTimeMode.equals(TripTimeType.DEPART_NOW)
            ? System.currentTimeMillis()
            : state.startTime);
        return true;
      }

      case R.id.action_arrive_by: {
        if (!isResumed())
          return true;
        state.pendingStartTimeMode = TripTimeType.ARRIVE_BY;
        showDatePicker();
        return true;
      }
    }

    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or failed result leaves the state unchanged.
    if (resultCode != Activity.RESULT_OK)
      return;

    // The codes match startActivityForResult in HeaderViewHolder: 1 is the source search, 2 the
    // destination search and 3 settings. These results arrive before onResume, so requestRoutes
    // here sets pendingRefresh and the search runs on resume.
    switch (requestCode) {
      case 1:
        state.setSource((Place) data.getParcelableExtra("result"));
        headerViewHolder.updateSourceButton();
        requestRoutes();
        break;

      case 2:
        setDestination((Place) data.getParcelableExtra("result"));
        break;

      case 3:
        requestRoutes();
        break;
    }
  }

  @Override
  public void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {

    // Built in the default time zone with seconds and milliseconds zeroed, so picking 14:05 gives
    // exactly 14:05:00.000 local time. The month is zero-based, the same as showDatePicker passes
    // it in.
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, monthOfYear);
    calendar.set(Calendar.DATE, dayOfMonth);
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    // Applies the mode chosen before the picker opened, together with the picked time.
    state.setStartTimeMode(state.pendingStartTimeMode, calendar.getTimeInMillis());
    headerViewHolder.updateDateButton();
    requestRoutes();
  }

  @Override
  public void onPlaceSelected(Place place) {
    AnalyticsManager.instance.logListItemClick("search_history");
    // A tap uses the history entry as the destination; a long press offers source or destination
    // instead.
    setDestination(place);
  }

  @Override
  public boolean onPlaceLongClick(Place place) {
    AnalyticsManager.instance.logListItemLongClick("search_history");
    // The dialog lists the items in this order, and HistoryClickListener receives the index of the
    // chosen one.
    CharSequence[] typeNames = {
        getString(R.string.planner_history_dialog_source),
        getString(R.string.planner_history_dialog_destination)
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    builder.setItems(typeNames, new HistoryClickListener(this, place));
    builder.show();
    return true;
  }

  /**
   * Only buttons showing the current location are relabelled on a location update, because their
   * subtitle names the nearest stop.
   */
  @Override
  public void onUpdate() {
    if (!isResumed())
      return;

    if (state.source == CurrentLocation.instance)
      headerViewHolder.updateSourceButton();

    if (state.destination == CurrentLocation.instance)
      headerViewHolder.updateDestinationButton();
  }

  public void onDataSourceFinished(PlannerPresenter view) {
    // Example: the online source finishes first while the offline source is still searching, so
    // this returns early. When the offline source finishes later, the state becomes FINISHED and
    // the spinner stops.
    boolean inProgress = false;
    for (PlannerDataSource source : dataSources) {
      if (source.isSearching())
        inProgress = true;
    }

    if (inProgress)
      return;

    state.setSearchState(RoutePlannerState.SearchState.FINISHED);

    refreshLayout.setRefreshing(false);

    updateVisibility();
  }

  @Override
  public void onRefresh() {
    AnalyticsManager.instance.logRefresh();
    requestRoutes();
  }

  public final boolean requestRoutes() {
    // Nothing is searched when a place is missing; false tells onCreateView to update visibility
    // itself.
    if (state.source == InvalidPlace.instance || state.destination == InvalidPlace.instance)
      return false;
    // The search is put off until onResume; true is returned because a search is still coming.
    if (!isResumed()) {
      pendingRefresh = true;
      return true;
    }
    state.setSearchState(RoutePlannerState.SearchState.IN_PROGRESS);

    Place source = state.source;
    // The live current location is copied into a fixed SimplePlace, so every source receives the
    // same coordinates for this search.
    if (source instanceof CurrentLocation)
      source = new SimplePlace(source.getLatitude(), source.getLongitude(), source.getDisplayName(),
          source.getDescription());
    Place destination = state.destination;
    if (destination instanceof CurrentLocation)
      destination = new SimplePlace(destination.getLatitude(), destination.getLongitude(),
          destination.getDisplayName(), destination.getDescription());

    for (PlannerDataSource dataSource : dataSources) {
      // Start time is passed in seconds; integer division truncates, so 90,500 ms becomes 90 s.
      // DEPART_NOW uses the clock at this moment.
      dataSource.startSearch((state.startTimeMode == TripTimeType.DEPART_NOW
          ? System.currentTimeMillis()
          : state.startTime) / 1000, state.startTimeMode, source, destination);
    }

    // The state is now IN_PROGRESS, so the results list is shown at once.
    updateVisibility();

    return true;
  }

  public final void updateVisibility() {
    // Only the INTRO state shows the history panel; IN_PROGRESS and FINISHED show the results
    // list.
    boolean showResults = !state.searchState.equals(RoutePlannerState.SearchState.INTRO);
    refreshLayout.setVisibility(showResults ? View.VISIBLE : View.GONE);
    if (!showResults) {
      // A ViewStub can be inflated only once, so the holder is created on first use and reused
      // afterwards.
      if (introViewHolder == null)
        introViewHolder = new IntroViewHolder(introStub.inflate());
      introViewHolder.rootView.setVisibility(View.VISIBLE);
    } else if (introViewHolder != null)
      introViewHolder.rootView.setVisibility(View.GONE);
  }

  public final void setDestination(Place destination) {
    state.setDestination(destination);
    headerViewHolder.updateDestinationButton();
    requestRoutes();
  }

  public final void showDatePicker() {

    SublimePickerFragment pickerFragment;

    // DEPART_NOW opens the picker without arguments; otherwise the stored time is split into local
    // calendar fields to preset it.
    if (state.startTimeMode.equals(TripTimeType.DEPART_NOW)) {
      pickerFragment = new SublimePickerFragment();
    } else {
      Calendar date = Calendar.getInstance();
      date.setTimeInMillis(state.startTime);
      int year = date.get(Calendar.YEAR);
      int monthOfYear = date.get(Calendar.MONTH);
      int dayOfMonth = date.get(Calendar.DATE);
      int hourOfDay = date.get(Calendar.HOUR_OF_DAY);
      int minute = date.get(Calendar.MINUTE);

      pickerFragment = new SublimePickerFragment();

      Bundle bundle = new Bundle();
      bundle.putInt("param_year", year);
      bundle.putInt("param_month", monthOfYear);
      bundle.putInt("param_day", dayOfMonth);
      bundle.putInt("param_hour", hourOfDay);
      bundle.putInt("param_minute", minute);

      pickerFragment.setArguments(bundle);
    }

    // This fragment, which implements the picker's DateTimeListener, is set as target so the
    // picked value can reach onDateTimeSet.
    pickerFragment.setTargetFragment(this, 0);
    pickerFragment.show(getParentFragmentManager().beginTransaction(), "picker");
  }

  /**
   * Inner class: reads the outer fragment's state and starts activities through the fragment, so
   * request codes reach its onActivityResult.
   */
  public class HeaderViewHolder {

    @BindView(R.id.planner_button_date)
    public Button dateButton;
    @BindView(R.id.planner_button_destination)
    public Button destinationButton;
    @BindView(R.id.planner_button_settings)
    public ImageButton settingsButton;
    @BindView(R.id.planner_button_source)
    public Button sourceButton;

    public HeaderViewHolder(View v) {
      ButterKnife.bind(this, v);
      // All-caps is turned off so place names and subtitles keep their case; this only applies
      // when the buttons are AppCompat buttons.
      if (sourceButton instanceof AppCompatButton)
        ((AppCompatButton) sourceButton).setSupportAllCaps(false);
      if (destinationButton instanceof AppCompatButton)
        ((AppCompatButton) destinationButton).setSupportAllCaps(false);
      if (dateButton instanceof AppCompatButton)
        ((AppCompatButton) dateButton).setSupportAllCaps(false);

      // The icons on all four buttons are tinted with the same opaque white.
      int white = ContextCompat.getColor(settingsButton.getContext(), R.color.white);
      //noinspection ConstantConditions
      settingsButton.setImageDrawable(AppExtensionsKt.getTintedDrawable(settingsButton.getResources(),
          R.drawable.ic_planner_settings_mtrl_alpha, white));
      TooltipCompat.setTooltipText(settingsButton, settingsButton.getContext().getString(R.string.menu_settings));

      sourceButton.setCompoundDrawablesWithIntrinsicBounds(AppExtensionsKt.getTintedDrawable(sourceButton.getResources(),
          R.drawable.ic_directions_poi_white_24dp, white), null, null, null);
      destinationButton.setCompoundDrawablesWithIntrinsicBounds(AppExtensionsKt.getTintedDrawable(destinationButton.getResources(),
          R.drawable.ic_directions_poi_white_24dp, white), null, null, null);
      dateButton.setCompoundDrawablesWithIntrinsicBounds(AppExtensionsKt.getTintedDrawable(dateButton.getResources(),
          R.drawable.ic_planner_date_mtrl_alpha, white), null, null, null);

      // Labels are set from the current state as soon as the holder is built.
      updateSourceButton();
      updateDestinationButton();
      updateDateButton();
    }

    /**
     * Builds a button label. InvalidPlace gives the hint text in dimmed white. CurrentLocation
     * gives "my location" with a smaller, dimmed second line. Any other place gives its name plus
     * an optional smaller description line.
     */
    public final CharSequence describePlace(Context context, Place place, int invalidTextResId) {
      // An alpha of 175 out of 255 makes the secondary text about 69% opaque white.
      int labelColor = ColorUtils.withAlpha(ContextCompat.getColor(settingsButton.getContext(), R.color.white), 175);
      SpannableStringBuilder text;
      if (place == InvalidPlace.instance) {
        text = new SpannableStringBuilder(context.getString(invalidTextResId));
        ForegroundColorSpan span = new ForegroundColorSpan(labelColor);
        text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
      }

      if (place == CurrentLocation.instance) {
        text = new SpannableStringBuilder(context.getString(R.string.my_location));
        text.append("\n");
        int subTextStart = text.length();
        String subText = "";
        // Without a known location the subtitle asks for location permission; with one, the
        // nearest stop in the app database is looked up.
        if (AppExtensionsKt.hasLocation(place)) {
          NativeStop stop = App.getInstance().database.findNearestStop(place.getLatitude(), place.getLongitude());
          // A stop is named only when one exists and distanceBetween gives under 3000: 2999.9
          // names it, 3000 or no stop shows the far-away text.
          if (stop == null || TransitExtensionsKt.distanceBetween(stop, place) >= 3000.0)
            subText = context.getString(R.string.far_from_everywhere);
          else
            subText = context.getString(R.string.near_poi, stop.getName());
        } else
          subText = context.getString(R.string.no_location_permission_short);
        text.append(subText);
        text.setSpan(new ForegroundColorSpan(labelColor), subTextStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(0.85f), subTextStart, text.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
      }

      String primaryText = place.getName();
      String secondaryText = place.getDescription();

      text = new SpannableStringBuilder(primaryText);
      // A null or empty description leaves a one-line label.
      if (secondaryText != null && secondaryText.length() > 0) {
        text.append("\n");
        int subTextStart = text.length();
        text.append(secondaryText);
        text.setSpan(new ForegroundColorSpan(labelColor), subTextStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(0.85f), subTextStart, text.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      return text;
    }

    public void updateSourceButton() {
      sourceButton.setText(describePlace(sourceButton.getContext(), state.source, R.string.planner_enter_source));
    }

    public void updateDestinationButton() {
      destinationButton
          .setText(describePlace(destinationButton.getContext(), state.destination, R.string.planner_enter_destination));
    }

    public final void updateDateButton() {
      // DEPART_NOW shows fixed text; the other two modes fill their string with the relative day
      // and time of startTime, joined by ", ".
      switch (state.startTimeMode) {
        case DEPART_NOW:
          dateButton.setText(R.string.depart_now);
          break;
        case DEPART_AT:
          dateButton.setText(getString(R.string.depart_at_date,
              TransitFormat.formatRelativeDay(new Date(state.startTime), true) + ", "
                  + TransitFormat.formatTime(new Date(state.startTime))));
          break;
        case ARRIVE_BY:
          dateButton.setText(getString(R.string.arrive_by_date,
              TransitFormat.formatRelativeDay(new Date(state.startTime), true) + ", "
                  + TransitFormat.formatTime(new Date(state.startTime))));
          break;
      }
    }


    /**
     * Opens place search for the source, prefilled with its name unless it is unset or the current
     * location.
     */
    void onSourceClick(View v) {
      AnalyticsManager.instance.logButtonClick(v);

      Intent intent = new Intent(getActivity(), PlaceSearchActivity.class);
      Place source = state.source;
      if (source != InvalidPlace.instance && source != CurrentLocation.instance)
        intent.putExtra("initial_text", source.getName());

      // Request code 1 is handled as the source case in onActivityResult.
      startActivityForResult(intent, 1);
    }

    void onDestinationClick(View v) {
      AnalyticsManager.instance.logButtonClick(v);

      Intent intent = new Intent(getActivity(), PlaceSearchActivity.class);
      Place destination = state.destination;
      if (destination != InvalidPlace.instance && destination != CurrentLocation.instance)
        intent.putExtra("initial_text", destination.getName());

      // Request code 2 leads to setDestination in onActivityResult.
      startActivityForResult(intent, 2);
    }

    void onDateClick(View v) {
      AnalyticsManager.instance.logButtonClick(v);

      PopupMenu popupMenu = new PopupMenu(dateButton.getContext(), dateButton);
      popupMenu.getMenuInflater().inflate(R.menu.menu_planner_date_popup, popupMenu.getMenu());
      // The popup's choices go to the fragment's onMenuItemClick.
      popupMenu.setOnMenuItemClickListener(RoutePlannerFragment.this);
      popupMenu.show();
    }

    void onSettingsClick(View v) {
      AnalyticsManager.instance.logButtonClick(v);

      Intent intent = SettingsActivity.Companion2
          .createIntent(getActivity(), DirectionsPreferenceFragment.class);
      // Request code 3 makes onActivityResult repeat the search, after onResume has reloaded the
      // preferences.
      startActivityForResult(intent, 3);
    }

  }

  /**
   * Wraps the inflated intro stub: a search history list with a header and an empty-state text.
   */
  public class IntroViewHolder {

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.empty_text)
    public TextView emptyTextView;

    public SearchHistoryAdapter historyAdapter;

    public View rootView;
    /**
     * Time of the last history reload, in epoch milliseconds, used to throttle refreshHistory.
     */
    public long lastUpdateTime;

    public IntroViewHolder(View v) {
      this.rootView = v;
      ButterKnife.bind(this, v);
      recyclerView.setHasFixedSize(true);
      recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
      recyclerView.setItemAnimator(null);
      recyclerView.addItemDecoration(new DividerDecoration(recyclerView.getContext()));
      int color = ThemeUtils.resolveColor(recyclerView.getContext(), R.attr.separatorBackgroundColorTranslucent);
      ColorDrawable background = new ColorDrawable(color);
      recyclerView.addItemDecoration(new SeparatorDecoration(null, background, null));
      recyclerView.addItemDecoration(new SpacingDecoration(recyclerView.getContext()));
      historyAdapter = new SearchHistoryAdapter();
      recyclerView.setAdapter(historyAdapter);

      refreshHistory();
    }

    @SuppressWarnings("unchecked")
    public void refreshHistory() {
      // Example: built at time t and resumed 200 ms later, the second call is skipped; at 600 ms
      // later it reloads.
      if (lastUpdateTime > System.currentTimeMillis() - 500)
        return;

      PlaceSearchHistory placeSearchHistory = PlaceSearchHistory.INSTANCE;
      List<Place> places;
      // The history is copied while holding its lock, so the adapter gets its own list that
      // nothing else changes.
      synchronized (PlaceSearchHistory.lock) {
        places = new ArrayList<>();
        places.addAll((List<Place>) PlaceSearchHistory.history.getValue());
      }

      historyAdapter.historyCollection.dispatchListChange(places, null, false, null);
      // The empty text shows only when there is no history entry.
      emptyTextView.setVisibility(places.isEmpty() ? View.VISIBLE : View.GONE);

      lastUpdateTime = System.currentTimeMillis();
    }

  }

  /**
   * Position 0 is the history header separator and every later position is a history place.
   */
  public class SearchHistoryAdapter extends DelegateAdapter<CompositeCollection<Object>>
      implements DividerDecoration.Callback, SeparatorDecoration.PositionFilter, SpacingDecoration.OffsetProvider {

    public final ListCollection<Place> historyCollection = new ListCollection<Place>();

    public SearchHistoryAdapter() {
      CompositeCollection<Object> collection = new CompositeCollection<Object>();
      collection.add(new LeafNode<>(new Separator(R.string.planner_search_history_header)));
      collection.add(historyCollection);
      setItems(collection);

      PlaceAdapter placeItemAdapter = new PlaceAdapter(RoutePlannerFragment.this);
      // Every history row shows the same search-history icon, whatever the place type.
      placeItemAdapter.forcedIconRes = R.drawable.ic_search_history_mtrl_alpha;

      registerItemBinder(placeItemAdapter);
      registerItemBinder(new SeparatorAdapter());
    }

    @Override
    public boolean isSeparatorAt(int position) {
      // Only the header row at position 0 counts as a separator.
      return position == 0;
    }

    @Override
    public void getItemOffsets(int position, Rect outRect, View view, float density) {
      if (position == 0) {
        // Adds 12 dp above the header and 4 dp below it; at density 2.0 that is 24 px and 8 px.
        outRect.set(0, Math.round(12f * density), 0, Math.round(4f * density));
      }
    }

    @Override
    public boolean hasDivider(int position) {
      // Every place row gets a divider; the header never does.
      return position > 0;
    }
  }

  /* Adapters */

  public class ResultsAdapter extends DelegateAdapter<CompositeCollection<Object>>
      implements DividerDecoration.Callback, SeparatorDecoration.PositionFilter, SpacingDecoration.OffsetProvider {

    /**
     * Each presenter adds its own items to the one shared collection, in dataSourceViews order.
     */
    public ResultsAdapter() {
      CompositeCollection<Object> collection = new CompositeCollection<>();
      for (PlannerPresenter view : dataSourceViews)
        view.bind(this, collection);
      setItems(collection);

      // Item binders for result headers, path excerpts and empty placeholders.
      registerItemBinder(new ResultsHeaderItemBinder());
      registerItemBinder(new app.adapters.PathExcerptAdapter(RoutePlannerFragment.this));
      registerItemBinder(new EmptyItemBinder());
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean isSeparatorAt(int position) {
      // An item is treated as a separator when any presenter accepts it.
      Object item = getItems().get(position);
      for (PlannerPresenter view : dataSourceViews) {
        if (view.accepts(item))
          return true;
      }
      return false;
    }

    @Override
    public void getItemOffsets(int position, Rect outRect, View view, float density) {
      Object item = getItems().get(position);
      if (!(item instanceof SearchState))
        return;

      // Only SearchState items get a top offset: 2 dp at the very top of the list and 12 dp
      // elsewhere, so at density 3.0 that is 6 px or 36 px.
      outRect.set(0, Math.round((position == 0 ? 2f : 12f) * density), 0, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean hasDivider(int position) {
      Object item = getItems().get(position);
      // No divider is drawn for the offline footer tag or for SearchState items; every other row
      // gets one.
      return item != "OFFLINE_FOOTER_TAG" && !(item instanceof SearchState);
    }

  }
}
