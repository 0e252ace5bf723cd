/*
 * Shows the routes of each visible route category in a RecyclerView, either as a list with
 * category headers and a footer or as a grid of cells, narrowed by a search text typed in the app
 * bar. onCreate loads the categories and sizes mRoutesByCategory to match. setGridMode builds the
 * layout manager, decorations and a fresh adapter, then reloadRoutes fills mRoutesByCategory from
 * the database and makes the adapter rebuild its sections. A long click opens an action mode in
 * which clicks toggle routes in mSelectionTracker, and its changes come back through onChanged.
 * The filter, view mode and a snapshot of the selection are saved with StateSaver and reapplied
 * once the view exists again.
 */
package hu.torsalor.menetrend.ui.main.schedules.list;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

import eu.oblalix.codelib.recycler.layout_managers.AutoFitGridLayoutManager;
import eu.oblalix.codelib.recycler.layout_managers.StretchLinearLayoutManager;

import app.analytics.AnalyticsManager;
import app.favorite.stop.Favorite;
import app.favorite.stop.RouteSearchFavorite;
import app.ui.base.InsetsFragment;
import app.theme.ContentInsets;
import app.theme.ThemeHelper;
import app.adapters.DummyAdapter;
import app.adapters.RouteCategoryAdapter;
import app.adapters.RouteCellAdapter;
import app.adapters.RouteRowDelegate;
import app.adapters.SingleViewHolderAdapter;
import app.ui.decorations.SeparatorDecoration;
import app.ui.listener.Expandable;
import app.main.listeners.Screen;
import app.category.icons.RouteCategoryIcons;
import app.drawer.DrawerController;
import app.core.extensions.AppExtensionsKt;

import transit.model.AlertRoute;
import app.transit.id.RouteId;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils;
import hu.torsalor.menetrend.ui.common.utils.EmptyViewHolder;
import hu.torsalor.menetrend.ui.common.widget.recycler.TintedFastScrollRecyclerView;
import hu.torsalor.menetrend.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.recycler.adapter.DelegateAdapter;
import app.recycler.adapter.ItemViewHolder;
import app.graph.node.CompositeCollection;
import app.graph.node.LeafNode;
import app.graph.node.ListCollection;
import app.graph.node.SingleItemCollection;
import lib.kit.android.recycler.decorations.FooterDecoration;
import lib.kit.android.recycler.decorations.HeaderDecoration;
import lib.kit.android.recycler.decorations.ItemSpacingDecoration;
import app.state.SelectionTracker;

import app.theme.ThemeUtils;

import transit.impl.vegas.Database;
import transit.model.RouteCategory;

public class RoutesListFragment extends InsetsFragment implements Expandable, EmptyViewHolder.OnRetryClickListener, SelectionTracker.ChangeListener {

    public static final int DEFAULT_POSITION;

    static {
        DEFAULT_POSITION = 0;
    }

    /**
     * Both views are assigned by ButterKnife.bind in onCreateView, so they are null until the view
     * has been created.
     */
    @BindView(R.id.empty_container)
    public View emptyView;

    @BindView(R.id.recycler_view)
    public TintedFastScrollRecyclerView recyclerView;

    public EmptyViewHolder mEmptyViewHolder;
    /**
     * Holds the selected RouteIds and reports changes to this fragment's onChanged, since the
     * fragment passes itself as the listener in onCreate.
     */
    public SelectionTracker<RouteId> mSelectionTracker;
    /**
     * Non-null only while the selection action mode is open; onRouteClick and onRouteLongClick
     * branch on it, and onDestroyActionMode sets it back to null.
     */
    public ActionMode mActionMode;
    /**
     * Replaced by a new ListRoutesAdapter or GridRoutesAdapter each time setGridMode runs.
     */
    public RoutesAdapter mAdapter;
    public FooterViewHolder mFooterViewHolder;

    /**
     * Search text; it starts empty, so the first title shows no filter subtitle unless arguments
     * or saved state supply one.
     */
    @State
    public String filter = "";

    @State
    public boolean gridMode;

    /**
     * A snapshot only, taken in onSaveInstanceState and onDestroyView; the live selection is kept
     * in mSelectionTracker.
     */
    @State
    public ArrayList<RouteId> selectedRoutes;

    public RouteCategory[] mCategories;
    /**
     * Parallel to mCategories: row i holds the routes shown for mCategories[i]. Rows stay null
     * until reloadRoutes first runs from setGridMode.
     */
    public AlertRoute[][] mRoutesByCategory;

    /**
     * Set by reloadRoutes when the filter names a category; it then limits the list to that
     * category and gives the title and recycler that category's colour.
     */
    public RouteCategory mMatchingCategory;

    public RoutesListFragment() {
        setHasOptionsMenu(true); // we are adding menu items to list grid icon and search field to app bar
    }

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public Favorite createPresenter() {
        // Built from the filter as it is at call time, so the favorite reflects whatever search
        // text was active then.
        return new RouteSearchFavorite(filter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is restored before the null check so the @State fields come back on recreation.
        // Only on a first creation are gridMode read from preferences and filter read from the
        // arguments.
        StateSaver.restoreInstanceState(this, savedInstanceState);
        if (savedInstanceState == null) {
            // A stored "grid" selects grid mode; any other value, or no value (default "list"),
            // selects list mode.
            gridMode = App.getInstance().preferences.getString("routes_list_view_mode", "list").equals("grid");
            Bundle arguments = getArguments();
            // The screen in the arguments must be a Screen.RoutesList or the cast fails; a null
            // filter keeps the empty default.
            String filter = ((Screen.RoutesList) AppExtensionsKt.getScreen(arguments)).getFilter();
            if (filter != null) {
                this.filter = filter;
            }
        }
        mSelectionTracker = new SelectionTracker<>(this, 0, 2);
        mCategories = App.getInstance().database.getVisibleRouteCategories();
        // Only the outer array is created here; each row is filled later by reloadRoutes.
        mRoutesByCategory = new AlertRoute[mCategories.length][];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_routes, container, false);

        // Padding comes from MainActivity's content insets, so this cast fails if the fragment is
        // hosted by another activity.
        ContentInsets padding = ((MainActivity) getActivity()).contentInsets;
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom);

        ButterKnife.bind(this, view);
        mEmptyViewHolder = new EmptyViewHolder(emptyView, this);
        mEmptyViewHolder.updateVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        // With no item animator, reloads and selection changes show at once without animating
        // items.
        recyclerView.setItemAnimator(null);
        // setGridMode does the first adapter setup and calls reloadRoutes, which uses
        // mEmptyViewHolder, so it must come after the bind and after that holder is created.
        setGridMode(gridMode);

        // The saved selection is reapplied only after routes are loaded, because restoreSelection
        // keeps only ids it finds in mRoutesByCategory.
        if (selectedRoutes != null && !selectedRoutes.isEmpty()) {
            startSelection(selectedRoutes);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_routes_list, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The listener is cleared before setQuery so putting back the saved filter text does not
        // trigger a reload through onQueryTextChange.
        searchView.setOnQueryTextListener(null);
        searchView.setQuery(filter, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes that arrive while the fragment is not resumed are ignored, so no
                // database reload runs outside the resumed state.
                if (!isResumed()) {
                    return true;
                }
                // Unchanged text returns early, so no database query runs for an identical filter.
                if (newText.equals(filter)) {
                    return true;
                }
                // The order matters: updateTitle reads mMatchingCategory, which reloadRoutes sets
                // from the new filter.
                filter = newText;
                reloadRoutes();
                updateTitle();
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering already
                // happens on every text change.
                return false;
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem gridModeItem = menu.findItem(R.id.action_routes_grid);
        MenuItem listModeItem = menu.findItem(R.id.action_routes_list);

        // Only the item that switches to the other mode is shown: in grid mode the list item, in
        // list mode the grid item.
        listModeItem.setVisible(gridMode);
        gridModeItem.setVisible(!gridMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_routes_grid:
            case R.id.action_routes_list: {
                // Both items simply toggle the mode. The preference is written with the same key
                // and values onCreate reads, and invalidateOptionsMenu makes onPrepareOptionsMenu
                // swap the visible icon.
                setGridMode(!gridMode);
                App.getInstance().preferences.putString("routes_list_view_mode", gridMode ? "grid" : "list");
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // updateTitle depends on mMatchingCategory, which reloadRoutes has already set through
        // setGridMode in onCreateView.
        updateTitle();
        updateHeaderScale();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The snapshot is taken before StateSaver writes the @State fields, so the saved list
        // matches the current selection.
        selectedRoutes = getSelectedRoutes();
        StateSaver.saveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The snapshot must come before finishing the action mode, because onDestroyActionMode
        // clears the tracker. Without it the selection would be lost when the view is recreated.
        selectedRoutes = getSelectedRoutes();
        if (mActionMode != null) {
            mActionMode.finish();
        }
        super.onDestroyView();
    }

    @Override
    public void onRetryClick(View view) {
    }

    public void onRouteClick(AlertRoute alertRoute) {
        // While selecting, a click only toggles the route and does not open its schedule.
        if (mActionMode != null) {
            mSelectionTracker.toggle(alertRoute.getRouteId());
            return;
        }
        AnalyticsManager.instance.logListItemClick("route");
        int nativeId = alertRoute.getNativeId();
        // getSelectedRouteIds returns the native ids of every route now listed in
        // mRoutesByCategory, so the detail screen gets the whole current list along with the
        // clicked route.
        int[] routes = getSelectedRouteIds();
        MainActivity.switchToView(getActivity(),
                new Screen.ScheduleDetail(new int[]{nativeId}, routes, null, null, null, null, null),
                null, false);
    }

    public boolean onRouteLongClick(AlertRoute alertRoute) {
        AnalyticsManager.instance.logListItemLongClick("route");
        // The action mode opens with an empty selection, then the clicked route is toggled. The
        // order matters because startSelection clears the tracker through restoreSelection.
        if (mActionMode == null) {
            startSelection(null);
        }
        mSelectionTracker.toggle(alertRoute.getRouteId());
        return true;
    }

    public final void startSelection(List<RouteId> restoredSelection) {
        // The support action mode needs an AppCompatActivity. Otherwise nothing happens and
        // mActionMode stays null, so clicks keep opening details.
        if (!(getActivity() instanceof AppCompatActivity)) {
            return;
        }
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        // startSupportActionMode invokes ActionModeCallback.onCreateActionMode before returning;
        // the selection is restored afterwards into the now-open mode.
        mActionMode = activity.startSupportActionMode(new ActionModeCallback());
        restoreSelection(restoredSelection);
    }

    public final ArrayList<RouteId> getSelectedRoutes() {
        // A new list is returned, so callers can keep or iterate it while the tracker changes.
        return new ArrayList<>(mSelectionTracker.items);
    }

    @Override
    public void onChanged() {
        // The redraw lets rows pick up their new selected state. The title uses the plural form
        // for the count, so for 3 selected routes both the quantity and the argument are 3.
        recyclerView.invalidate();
        if (mActionMode != null) {
            mActionMode.setTitle(getResources().getQuantityString(R.plurals.x_routes_selected, mSelectionTracker.getCount(), mSelectionTracker.getCount()));
        }
    }

    public final void restoreSelection(List<RouteId> selection) {
        mSelectionTracker.suppressUpdates();
        // The tracker is always cleared; a null or empty selection leaves it empty. Ids not
        // present in the current mRoutesByCategory, such as routes hidden by the filter, are
        // dropped.
        mSelectionTracker.clear();
        if (selection != null && !selection.isEmpty()) {
            for (AlertRoute[] routes : mRoutesByCategory) {
                for (AlertRoute route : routes) {
                    if (selection.contains(route.getRouteId())) {
                        mSelectionTracker.select(route.getRouteId());
                    }
                }
            }
        }
        mSelectionTracker.endSuppress();
    }

    public static ArrayList<AlertRoute> findSelectedRoutes(RoutesListFragment self) {
        // Each selected id is matched against every listed route, so the cost is ids times routes.
        // A route present in two categories is added once per occurrence, and the order follows
        // the id set's iteration.
        Set<RouteId> ids = self.mSelectionTracker.items;
        ArrayList<AlertRoute> selectedRoutes = new ArrayList<>();
        for (RouteId item : ids) {
            for (AlertRoute[] routes : self.mRoutesByCategory) {
                for (AlertRoute route : routes) {
                    if (item.equals(route.getRouteId())) {
                        selectedRoutes.add(route);
                    }
                }
            }
        }
        return selectedRoutes;
    }

    public final int[] getSelectedRouteIds() {
        // Ids are collected category by category in list order, then unboxed into a plain int
        // array of the same length.
        List<Integer> ids = new ArrayList<>();
        for (AlertRoute[] routes : mRoutesByCategory) {
            for (AlertRoute route : routes) {
                ids.add(route.getNativeId());
            }
        }
        int[] array = new int[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        return array;
    }

    public final void setGridMode(boolean grid) {
        gridMode = grid;

        Context context = recyclerView.getContext();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayoutManager lm;
        if (grid) {
            // The two sizes are given in dp and converted to pixels: at density 2.0, 48 becomes 96
            // and 24 becomes 48.
            lm = new AutoFitGridLayoutManager(context, Math.round(48f * density), Math.round(density * 24f), 2);
        } else {
            lm = new StretchLinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(lm);

        // All old decorations are removed first; otherwise switching modes repeatedly would stack
        // them.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
        }
        if (!grid) {
            // ListRoutesAdapter implements the callback interfaces of these decorations. Grid mode
            // adds only ItemSpacingDecoration, whose callback RoutesAdapter implements for both
            // modes.
            recyclerView.addItemDecoration(new HeaderDecoration(context));
            recyclerView.addItemDecoration(new SeparatorDecoration(context));
            recyclerView.addItemDecoration(new ItemSpacingDecoration(context));
            recyclerView.addItemDecoration(new FooterDecoration(context));
        } else {
            recyclerView.addItemDecoration(new ItemSpacingDecoration(context));
        }

        // A new footer holder is made on every mode switch, and it must exist before the adapter
        // is created, because ListRoutesAdapter places mFooterViewHolder in its items.
        View footer = LayoutInflater.from(context).inflate(R.layout.routes_footer, recyclerView, false);
        mFooterViewHolder = new FooterViewHolder(footer);

        // Both adapters are inner classes that read mCategories, recyclerView and
        // mFooterViewHolder in their constructors.
        mAdapter = grid ? new GridRoutesAdapter() : new ListRoutesAdapter();
        recyclerView.setAdapter(mAdapter);

        // The fast scroller hides itself after scrolling in list mode; grid mode turns that off.
        recyclerView.setAutoHideEnabled(!grid);

        // A new adapter starts with empty sections, so reloadRoutes is needed to fill them from
        // the current filter.
        reloadRoutes();
        updateHeaderScale();
    }

    public final void reloadRoutes() {
        // The first pass looks for the first category whose name, or a non-null localized alias,
        // equals the filter ignoring case; a filter equal to a category name in any case selects
        // that category.
        mMatchingCategory = null;
        for (RouteCategory category : mCategories) {
            // a category matches when the filter equals its name or one of its aliases
            boolean match = false;
            if (category.getName().equalsIgnoreCase(filter)) {
                match = true;
            } else {
                String[] aliases = RouteCategoryIcons.localizedNames.get(category.getName());
                if (aliases != null) {
                    for (String alias : aliases) {
                        if (alias != null && alias.equalsIgnoreCase(filter)) {
                            match = true;
                            break;
                        }
                    }
                }
            }
            if (match) {
                mMatchingCategory = category;
                break;
            }
        }

        boolean hasResult = false;
        for (int i = 0; i < mCategories.length; i++) {
            RouteCategory category = mCategories[i];
            AlertRoute[] routes;
            if (mMatchingCategory != null) {
                if (category == mMatchingCategory) {
                    Database database = App.getInstance().database;
                    // The matched category is queried with an empty filter, so all of its routes
                    // are listed instead of only those matching the text.
                    routes = database.getRoutesInCategoryImpl(database.handle, category.getNativeId(), "", true);
                } else {
                    // Every other category gets an empty array rather than null, so the adapters
                    // and the selection loops can iterate every row.
                    routes = new AlertRoute[0];
                }
            } else {
                Database database = App.getInstance().database;
                // With no category match, each category is queried with the filter text itself.
                routes = database.getRoutesInCategoryImpl(database.handle, category.getNativeId(), filter, true);
            }
            mRoutesByCategory[i] = routes;
            // hasResult becomes true as soon as any category yields at least one route.
            if (!hasResult && routes.length > 0) {
                hasResult = true;
            }
        }

        // Sections are rebuilt before the visibility change, so the adapter already holds the new
        // arrays when the recycler is shown.
        mAdapter.updateSections();

        if (hasResult) {
            mEmptyViewHolder.updateVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // With no routes in any category, the empty view shows the no_results message.
            // INVISIBLE hides the recycler while still keeping its layout space.
            mEmptyViewHolder.showEmpty(R.string.no_results);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    public final void updateHeaderScale() {
        // Nothing happens when the host is not a MainActivity or when it has no drawer controller.
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }
        MainActivity ui = (MainActivity) getActivity();
        if (gridMode) {
            DrawerController drawerController = ui.drawerController;
            if (drawerController != null) {
                // Grid mode sets the drawer scale to 0.75 and list mode sets it to 1.75.
                drawerController.drawerSlider.setDrawerScale(0.75f);
            }
        } else {
            DrawerController drawerController = ui.drawerController;
            if (drawerController != null) {
                drawerController.drawerSlider.setDrawerScale(1.75f);
            }
        }
    }

    public final void updateTitle() {
        if (mMatchingCategory == null) {
            // Without a category match, the title is the schedules string, with a filter subtitle
            // only when the filter is non-empty.
            if (filter.length() > 0) {
                new ThemeHelper(this).applyPrimaryTheme(getString(R.string.schedules), getString(R.string.schedules_filter_x, filter));
            } else {
                new ThemeHelper(this).applyPrimaryTheme(getString(R.string.schedules), null);
            }
            // The category tint is cleared. On API 21 and later the edge effect colour is reset to
            // the theme's colorEdgeEffect, an attribute that exists only from that level.
            recyclerView.tintColor = null;
            if (Build.VERSION.SDK_INT >= 21) {
                ThemeUtils.setEdgeEffectColor(recyclerView, ThemeUtils.resolveColor(recyclerView.getContext(),
                        android.R.attr.colorEdgeEffect));
            }
        } else {
            // With a category match, the title is the category's localized name, and the title and
            // recycler tint both take the same value derived from the category colour.
            new ThemeHelper(this).applyCustomColor(RouteCategoryIcons.getLocalizedName(mMatchingCategory), null, mMatchingCategory.getColor() - 16777216);
            recyclerView.setTintColor(mMatchingCategory.getColor() - 16777216);
        }
    }

    /**
     * Three of the four views are hidden when the holder is created, leaving only the hint
     * visible, styled through ThemeUtils.styleHint.
     */
    public static class FooterViewHolder extends ItemViewHolder {

        @BindView(R.id.header_text)
        public TextView headerTextView;

        @BindView(R.id.first_door)
        public TextView firstDoorView;

        @BindView(R.id.low_floor)
        public TextView lowFloorView;

        @BindView(R.id.multiple_selection_hint)
        public TextView multipleSelectionHintView;

        public FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            ThemeUtils.styleHint(multipleSelectionHintView);
            headerTextView.setVisibility(View.GONE);
            firstDoorView.setVisibility(View.GONE);
            lowFloorView.setVisibility(View.GONE);
        }

    }

    /**
     * The private constructor means only classes nested in RoutesListFragment can extend it.
     * updateSections copies the rows of mRoutesByCategory into the adapter's sections.
     */
    public abstract static class RoutesAdapter extends DelegateAdapter<CompositeCollection<Object>>
            implements ItemSpacingDecoration.Callback {

        private RoutesAdapter() {
        }

        public abstract void updateSections();

    }

    /**
     * Value of the leaf placed first in list mode, which shifts every header and route position up
     * by one.
     */
    private static final String DUMMY_ITEM_COOKIE = "dummy-item-cookie";

    /**
     * List mode orders its items as the dummy leaf at position 0, then for each category a header
     * followed by its route section, and finally the footer holder.
     */
    public class ListRoutesAdapter extends RoutesAdapter
            implements HeaderDecoration.Callback, SeparatorDecoration.PositionFilter, FooterDecoration.Filter {

        /**
         * Both lists are parallel to mCategories; updateSections relies on index i matching
         * mCategories[i] and mRoutesByCategory[i].
         */
        public final List<SingleItemCollection<RouteCategory>> mCategoryHeaders;
        public final List<ListCollection<AlertRoute>> mRouteSections;

        public ListRoutesAdapter() {
            super();
            mCategoryHeaders = new ArrayList<>(mCategories.length);
            mRouteSections = new ArrayList<>(mCategories.length);

            // placeholder first item
            CompositeCollection<Object> items = new CompositeCollection<>();
            items.add(new LeafNode<>(DUMMY_ITEM_COOKIE));
            for (RouteCategory category : mCategories) {
                SingleItemCollection<RouteCategory> categoryHeader = new SingleItemCollection<>(category);
                ListCollection<AlertRoute> routeSection = new ListCollection<>();
                mCategoryHeaders.add(categoryHeader);
                mRouteSections.add(routeSection);
                items.add(categoryHeader);
                items.add(routeSection);
            }
            items.add(new LeafNode<>(mFooterViewHolder));

            setItems(items);

            RouteRowDelegate routeRowDelegate = new RouteRowDelegate(RoutesListFragment.this);
            registerItemBinder(new DummyAdapter());
            registerItemBinder(new RouteCategoryAdapter());
            registerItemBinder(routeRowDelegate);
            registerItemBinder(new SingleViewHolderAdapter<>(mFooterViewHolder));

            // The recycled-view pool for route rows is raised to 16, under the view type that
            // indexOfItemBinder returns for the route row binder.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(indexOfItemBinder(routeRowDelegate), 16);
        }

        @Override
        public boolean isItemSelected(int position) {
            Object item = getItems().get(position);
            return item instanceof AlertRoute && mSelectionTracker.isSelected(((AlertRoute) item).getRouteId());
        }

        @Override
        public void updateSections() {
            for (int i = 0; i < mCategories.length; i++) {
                AlertRoute[] routes = mRoutesByCategory[i];
                SingleItemCollection<RouteCategory> categoryHeader = mCategoryHeaders.get(i);
                // A header is enabled only in list mode, with no matched category, and when its
                // category has routes.
                categoryHeader.setEnabled(!gridMode && mMatchingCategory == null && routes.length > 0);
                ListCollection<AlertRoute> routeSection = mRouteSections.get(i);
                routeSection.setList(Arrays.asList(routes));
            }
        }

        @Override
        public void getItemOffsets(int position, Rect rect, View view, float scale) {
            Object item = getItems().get(position);
            if (!(item instanceof RouteCategory)) {
                return;
            }
            float density = scale;
            // The item right after the dummy leaf sits at position 1; a header there gets a 2-unit
            // top offset and any later header gets 12. Both are multiplied by scale, so scale 3
            // gives 6 and 36 pixels.
            int offset = Math.round(density * (position == 1 ? 2f : 12f));
            rect.set(0, offset, 0, 0);
        }

        @Override
        public boolean isHeaderOrFooter(int position) {
            // Position 0 always holds the dummy leaf, so it counts as a header without being
            // looked up.
            if (position == 0) {
                return true;
            }
            Object item = getItems().get(position);
            return item == mFooterViewHolder || item instanceof RouteCategory;
        }

        @Override
        public boolean isSeparatorAt(int position) {
            // The first and last positions never get a separator, and header positions get none;
            // every other position does.
            if (position > 0 && position < getItemCount() - 1) {
                Object item = getItems().get(position);
                return !(item instanceof RouteCategory);
            }
            return false;
        }
    }

    /**
     * Grid mode holds only the route sections, with no dummy leaf, headers or footer, so every
     * position is a route in category order. The route cell pool is raised to 96 recycled views.
     */
    public class GridRoutesAdapter extends RoutesAdapter {

        public final List<ListCollection<AlertRoute>> mRouteSections;

        public GridRoutesAdapter() {
            super();
            CompositeCollection<Object> items = new CompositeCollection<>();
            mRouteSections = new ArrayList<>(mCategories.length);
            for (int i = 0; i < mCategories.length; i++) {
                ListCollection<AlertRoute> routeSection = new ListCollection<>();
                mRouteSections.add(routeSection);
                items.add(routeSection);
            }
            setItems(items);

            RouteCellAdapter routeCellAdapter = new RouteCellAdapter(RoutesListFragment.this);
            registerItemBinder(routeCellAdapter);

            recyclerView.getRecycledViewPool().setMaxRecycledViews(indexOfItemBinder(routeCellAdapter), 96);
        }

        @Override
        public boolean isItemSelected(int position) {
            Object item = getItems().get(position);
            return item instanceof AlertRoute && mSelectionTracker.isSelected(((AlertRoute) item).getRouteId());
        }

        @Override
        public void updateSections() {
            for (int i = 0; i < mCategories.length; i++) {
                AlertRoute[] routes = mRoutesByCategory[i];
                ListCollection<AlertRoute> routeSection = mRouteSections.get(i);
                routeSection.setList(Arrays.asList(routes));
            }
        }
    }

    public class ActionModeCallback implements ActionMode.Callback {

        private ActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The activity's inflater is preferred; the action mode's own inflater is used when
            // the fragment is detached.
            MenuInflater menuInflater = getActivity() != null ? getActivity().getMenuInflater() : mode.getMenuInflater();
            menuInflater.inflate(R.menu.menu_routes_list_action, menu);
            MenuItem mapItem = menu.findItem(R.id.action_show_on_map);
            // When maps are not supported, the map item is both disabled and hidden;
            // onActionItemClicked checks the same condition again before acting.
            if (!CompatibilityUtils.isMapsSupportedByPlatform()) {
                mapItem.setEnabled(false);
                mapItem.setVisible(false);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            AnalyticsManager.instance.logMenuItemClick(requireContext(), item);
            final ArrayList<RouteId> ids = getSelectedRoutes();
            Toast toast;
            // Only 1 to 12 selected routes are acted on: 0 shows no_routes_selected and 13 or more
            // shows the too-many message. In both cases the toast is shown and the method returns
            // false.
            if (ids.isEmpty()) {
                toast = Toast.makeText(getActivity(), R.string.no_routes_selected, Toast.LENGTH_SHORT);
            } else if (ids.size() > 12) {
                toast = Toast.makeText(getActivity(), getString(R.string.too_many_routes_selected, 12), Toast.LENGTH_SHORT);
            } else {
                int[] nativeRouteIds;
                switch (item.getItemId()) {
                    case R.id.action_show_routes: {
                        // The selected routes are turned into native ids for display, while
                        // expandedRoutes carries every currently listed route, as in onRouteClick.
                        nativeRouteIds = AppExtensionsKt.toNativeRouteIds(
                                findSelectedRoutes(RoutesListFragment.this).toArray(new AlertRoute[0]));
                        int[] expandedRoutes = getSelectedRouteIds();
                        MainActivity.switchToView(getActivity(),
                                new Screen.ScheduleDetail(nativeRouteIds, expandedRoutes, null, null, null, null, null),
                                null, false);
                        return true;
                    }
                    case R.id.action_show_on_map: {
                        if (!CompatibilityUtils.isMapsSupportedByPlatform()) {
                            return true;
                        }
                        nativeRouteIds = AppExtensionsKt.toNativeRouteIds(
                                findSelectedRoutes(RoutesListFragment.this).toArray(new AlertRoute[0]));
                        MainActivity.switchToView(getActivity(),
                                new Screen.Map("routes", null, nativeRouteIds, null, null, null, null, null, null, null),
                                null, false);
                        return true;
                    }
                    // Any other item returns false without showing a toast.
                    default:
                        return false;
                }
            }
            toast.show();
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // mActionMode is cleared before the tracker so clicks open details again. If clearing
            // triggers onChanged, it finds no action mode to retitle.
            mActionMode = null;
            restoreSelection(null);
        }
    }

}
