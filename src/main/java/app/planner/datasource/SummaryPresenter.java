/*
 * Shows one walk/bike search outcome as a single list entry and opens a details screen when a
 * summary in it is picked. bind adds the entry to the shared list, registers a binder that reports
 * picks back here, and seeds the entry from the data source's last result or its searching flag.
 * showResult later replaces the entry and notifies the attached view, if any. setHost must run
 * before any pick, because onSummarySelected needs the host's activity.
 */
package app.planner.datasource;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsManager;
import app.ui.base.InsetsFragment;
import app.ui.listener.Swipeable;
import app.main.listeners.Screen;
import app.planner.master.PlannerPresenter;
import app.planner.master.PlannerView;

import hu.torsalor.menetrend.transitx.simple_trip_plans.model.Summary;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SummaryResult;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.directions.master.RoutePlannerFragment;
import hu.torsalor.menetrend.ui.main.directions.master.bicycle.WalkBikeItemBinder;

import java.util.Objects;

import app.recycler.adapter.DelegateAdapter;
import app.graph.node.CompositeCollection;
import app.graph.node.SingleItemCollection;

import transit.model.Place;

public final class SummaryPresenter implements PlannerPresenter, SummaryListener {

    /**
     * Read for the last result, the searching flag, and the source and destination places.
     */
    public final WalkBikeDataSource dataSource;

    /**
     * Every update calls replaceItem, so the collection changes as one entry rather than growing.
     */
    public final SingleItemCollection<SearchOutcome> items = new SingleItemCollection<>();

    @Nullable
    public InsetsFragment host;
    /**
     * showResult casts this to RoutePlannerFragment, so only that fragment may be attached.
     */
    @Nullable
    public PlannerView view;

    public SummaryPresenter(@NonNull Context context, @NonNull WalkBikeDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setHost(InsetsFragment host) {
        this.host = host;
    }

    @Override
    public void attachView(@NonNull PlannerView view) {
        this.view = view;
    }

    @Override
    public void bind(@NonNull DelegateAdapter<?> adapter, @NonNull CompositeCollection<? super Object> collection) {
        collection.add(items);
        adapter.registerItemBinder(new WalkBikeItemBinder(this));

        WalkBikeDataSource dataSource = this.dataSource;
        final SummaryResult firstResult = dataSource.lastResult;
        // Example: a running search gives Loading(true, false), and no search with no result gives
        // Loading(false, true), the same entry showResult(null) sets.
        if (firstResult != null) items.replaceItem(new SearchOutcome.Success(firstResult));
        else items.replaceItem(new SearchOutcome.Loading(dataSource.searching, !dataSource.searching));
    }

    @Override
    public boolean accepts(@NonNull Object item) {
        return item instanceof SearchOutcome;
    }

    @Override
    public void onItemRecycled(@NonNull Swipeable holder) {
    }

    @Override
    public void onSummarySelected(@NonNull Summary summary) {
        AnalyticsManager.instance.logListItemClick(summary.mode);

        // Both places must be set by the time a summary can be picked, or requireNonNull throws
        // NullPointerException.
        Place source = dataSource.source;
        Objects.requireNonNull(source);
        Place destination = dataSource.destination;
        Objects.requireNonNull(destination);

        Bundle extras = new Bundle();
        extras.putString("mode", summary.mode);
        extras.putParcelable("source", source);
        extras.putParcelable("destination", destination);
        if (summary.error == null) extras.putParcelable("summary", summary);
        // Only a summary without an error is passed on; an errored one opens the details screen
        // with a null summary for the same mode and places.
        Screen.WalkbikeDetails screen = new Screen.WalkbikeDetails(summary.mode, source, destination,
                summary.error == null ? summary : null);

        Fragment host = this.host;
        Objects.requireNonNull(host);
        // The host's activity must be a MainActivity, or the cast throws.
        MainActivity.switchToView((MainActivity) host.getActivity(), screen, null, false);
    }

    /**
     * A null result shows the Loading(false, true) entry; in both cases the attached view is told
     * afterwards that this presenter finished.
     */
    public final void showResult(@Nullable SummaryResult summary) {
        if (summary != null) {
            items.replaceItem(new SearchOutcome.Success(summary));
        } else {
            items.replaceItem(new SearchOutcome.Loading(false, true));
        }

        final PlannerView view = this.view;
        if (view != null) ((RoutePlannerFragment) view).onDataSourceFinished(this);
    }
}
