/*
 * Shared presenter for path result lists that keeps a status header, the path list and a hint
 * entry in step with a data source. bind adds the three collections in that order and restores any
 * paths the source already holds. showSearchStarted, per-result updateState calls and
 * onSearchFinished then drive them through a search. An attached view must be a
 * RoutePlannerFragment, which is updated when a search starts and ends.
 */
package app.planner.master.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.ui.base.InsetsFragment;
import app.ui.listener.Swipeable;
import app.planner.master.PlannerPresenter;
import app.planner.master.PlannerView;
import app.planner.master.RoutePlannerState;
import app.planner.action.PresenterAction;
import app.transit.core.ui.main.directions.master.base.action.SearchState;

import hu.torsalor.menetrend.ui.main.directions.master.RoutePlannerFragment;

import java.util.ArrayList;
import java.util.Collection;

import app.recycler.adapter.DelegateAdapter;
import app.graph.node.CompositeCollection;
import app.graph.node.LeafNode;
import app.graph.node.MutableListCollection;
import app.graph.node.SingleItemCollection;

import transit.model.PathInfo;

public abstract class BasePresenter implements PlannerPresenter {

    public final Context context;
    public final BaseDataSource dataSource;

    public PlannerView view;

    /**
     * Holds one SearchState whose active flag starts false, because flag 2 makes its constructor
     * ignore the passed value.
     */
    public final LeafNode<SearchState> stateItems;
    public final MutableListCollection<PathInfo> results;
    public final SingleItemCollection<PresenterAction> hint;

    public BasePresenter(@NonNull Context context, @NonNull BaseDataSource dataSource, @StringRes int resultTitle) {
        this.context = context;
        this.dataSource = dataSource;

        stateItems = new LeafNode<>(new SearchState(resultTitle, false, 2));
        results = new MutableListCollection<>();
        hint = new SingleItemCollection<>(PresenterAction.Close.INSTANCE, false, 2);
    }

    @Override
    public void onItemRecycled(@NonNull Swipeable holder) {
        // do nothing
    }

    /**
     * The host fragment is not used here and is dropped.
     */
    @Override
    public void setHost(InsetsFragment host) {
    }

    @Override
    public void attachView(@NonNull PlannerView plannerView) {
        view = plannerView;
    }

    @Override
    public boolean accepts(@NonNull Object item) {
        return item instanceof SearchState;
    }

    @Override
    public void bind(@NonNull DelegateAdapter<?> adapter, @NonNull CompositeCollection<? super Object> collection) {
        collection.add(stateItems);
        collection.add(results);
        collection.add(hint);

        // The paths are copied into a new list, so later appends to the source's list do not reach
        // the shown collection.
        final Collection<? extends PathInfo> savedResults = dataSource.getPaths();
        if (savedResults != null && !savedResults.isEmpty()) {
            results.applyListChange(new ArrayList<>(savedResults), null, false, null);
        } else {
            results.applyListChange(new ArrayList<>(), null, false, null);
        }

        updateState(dataSource.isSearching(), savedResults != null && !savedResults.isEmpty());
    }

    public final void showSearchStarted() {
        results.applyListChange(new ArrayList<>(), null, false, null);

        updateState(true, false);

        final PlannerView view = this.view;
        if (view != null) {
            RoutePlannerFragment fragment = (RoutePlannerFragment) view;
            RoutePlannerState state = fragment.state;
            RoutePlannerState.SearchState inProgress = RoutePlannerState.SearchState.IN_PROGRESS;
            // Visibility is recomputed only when the fragment was not already marked in progress.
            if (state.searchState != inProgress) {
                state.setSearchState(inProgress);
                fragment.updateVisibility();
            }
        }
    }

    public final void updateState(boolean searching, boolean hasResult) {
        // With no paths, the hint shows Close while searching and an error with the source's
        // status text otherwise; once paths exist, the hint is disabled.
        if (!hasResult) {
            hint.replaceItem(searching ? PresenterAction.Close.INSTANCE : new PresenterAction.ShowError(dataSource.getStatusText(context)));
        } else {
            hint.setEnabled(false);
        }

        // Active only while paths are shown and more may come. Example: the first result during a
        // search gives true, and the finish call gives false.
        stateItems.get(0).active = hasResult && searching;
        stateItems.notifyChanged(null);
    }

    public final void onSearchFinished() {
        // Whether results exist is judged from the shown list, not asked of the data source.
        final int count = results.size();
        updateState(false, count > 0);

        final PlannerView view = this.view;
        if (view != null) ((RoutePlannerFragment) view).onDataSourceFinished(this);
    }
}
