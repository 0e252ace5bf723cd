/*
 * Lists service alerts from the realtime arrivals provider in a pull-to-refresh list, and opens an
 * alert's web page when it is tapped. onCreateView wires the list to the alerts collection and
 * starts loadData; refresh and retry call loadData again. Each load replaces the request field.
 * The result callbacks act only for the request held there, and only while the view exists, so
 * answers to replaced or destroyed loads are dropped. Results update the collection and switch the
 * empty holder between a message, an error and the list.
 */
package hu.torsalor.menetrend.ui.main.information.servicealerts;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import alerts.sort.AlertDateDescComparator;

import app.adapters.ServiceAlertAdapter;
import app.analytics.AnalyticsManager;
import app.browser.CustomTabsKt;
import app.decor.DividerDecoration;
import app.graph.node.ListCollection;
import app.planner.api.RequestHandler;
import app.planner.api.RequestOptions;
import app.planner.api.ResultListener;
import app.recycler.adapter.DelegateAdapter;
import app.text.format.RealtimeProviderFactory;
import app.trip.match.TimeWindowFilter;
import app.trip.match.TripFilter;
import app.trip.result.AlertsResult;
import app.trip.result.TimedResult;
import app.ui.base.BaseFragment;
import app.ui.listener.SectionListener;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.utils.EmptyViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import transit.impl.bplanner.model.ServiceAlert;

/**
 * The information section's service alerts tab: the alerts that are in force now or later, newest
 * first, from the realtime API's alert search. Tapping an alert with a web page opens it.
 */
public final class ServiceAlertsFragment extends BaseFragment implements ResultListener<TripFilter, TimedResult>,
        SectionListener, EmptyViewHolder.OnRetryClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Any enabled API that can search alerts, never a cached answer.
     */
    public static final RequestOptions loadConfig = new RequestOptions(-1, true);

    /**
     * Bound in onCreateView; a pull on it starts onRefresh.
     */
    public SwipeRefreshLayout refreshLayout;
    /**
     * Shows the empty message or the error with its retry button; retry taps come back to
     * onRetryClick.
     */
    public EmptyViewHolder emptyViewHolder;
    /**
     * Backing list of the adapter; every result or error replaces its whole content through
     * dispatchListChange.
     */
    public final ListCollection<ServiceAlert> alerts = new ListCollection<>();
    /**
     * The one request whose callbacks are honoured; compared by identity, and null before the
     * first load and after onDestroyView.
     */
    public TimeWindowFilter request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_alerts, container, false);
        // This fragment is the retry listener, so a retry tap reloads.
        emptyViewHolder = new EmptyViewHolder(view.findViewById(R.id.empty_container), this);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.blue_500, R.color.green_500, R.color.amber_500, R.color.lime_500);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(inflater.getContext()));
        // The adapter reads the alerts collection directly, so later dispatchListChange calls
        // update the list without a new adapter.
        DelegateAdapter<ListCollection<ServiceAlert>> adapter = new DelegateAdapter<>();
        adapter.setItems(alerts);
        adapter.registerItemBinder(new ServiceAlertAdapter(this));
        recyclerView.setAdapter(adapter);

        // The same call with 1 is made before each retry; onSuccess makes it with 0 once alerts
        // arrive.
        emptyViewHolder.updateVisibility(1);
        loadData();
        return view;
    }

    /**
     * Asks for the alerts from now on; without a loaded timetable there is no API to ask.
     */
    public void loadData() {
        RequestHandler client = RealtimeProviderFactory.arrivalsProvider;
        if (client == null) {
            // The error is reported with a null filter, so onError shows it only while request is
            // still null, since it compares filters by identity.
            onError(null, 1001);
            return;
        }
        // A replaced request's late answer, or its cancellation, is not shown.
        TimeWindowFilter previous = request;
        // The field is replaced before the old request is cancelled, so any callback the cancel
        // fires already fails the identity check. The window starts now with no end.
        request = new TimeWindowFilter(new Date(), null, null);
        if (previous != null) {
            client.cancel(previous);
        }
        client.enqueue(request, this, loadConfig);
    }

    @Override
    public void onSuccess(TripFilter filter, TimedResult result) {
        // Drops other result types, answers that come after the view is gone, and answers to any
        // request but the current one.
        if (!(result instanceof AlertsResult) || getView() == null || filter != request) {
            return;
        }
        // Each alert is cast one by one into a typed list that can be sorted.
        List<ServiceAlert> items = new ArrayList<>();
        for (Object alert : ((AlertsResult) result).alerts) {
            items.add((ServiceAlert) alert);
        }
        // The newest date comes first, as the comparator orders them.
        Collections.sort(items, AlertDateDescComparator.INSTANCE);
        alerts.dispatchListChange(items, null, false, null);
        // An answer with no alerts shows the empty message instead of an empty list.
        if (items.isEmpty()) {
            emptyViewHolder.showEmpty(R.string.service_alerts_empty);
        } else {
            emptyViewHolder.updateVisibility(0);
        }
    }

    @Override
    public void onError(TripFilter filter, int code) {
        if (getView() == null || filter != request) {
            return;
        }
        // Any error code clears the old alerts and shows the same network error text.
        alerts.dispatchListChange(new ArrayList<>(), null, false, null);
        emptyViewHolder.showError(R.string.transit_error_network_error);
    }

    @Override
    public void onStart(TripFilter filter) {
        // The pull-to-refresh spinner stops as soon as a request starts, not when it ends. The
        // check covers a start reported before onCreateView has run.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemSelected(ServiceAlert alert) {
        AnalyticsManager.instance.logListItemClick("service_alert");
        FragmentActivity activity = getActivity();
        // Alerts without a url only log the click; a detached fragment has no activity to open the
        // tab from.
        if (alert.hasUrl() && activity != null) {
            CustomTabsKt.openUriInCustomTab(activity, Uri.parse(alert.getUrl()));
        }
    }

    @Override
    public void onRetryClick(View v) {
        // Done before reloading, the same as the first load in onCreateView.
        emptyViewHolder.updateVisibility(1);
        loadData();
    }

    @Override
    public void onRefresh() {
        // Refreshes are logged and then reload like a retry, without touching the empty holder.
        AnalyticsManager.instance.logRefresh();
        loadData();
    }

    @Override
    public void onDestroyView() {
        // request is cleared before the cancel, so a callback fired by the cancel or arriving
        // later matches nothing and is ignored.
        TimeWindowFilter pending = request;
        request = null;
        if (pending != null && RealtimeProviderFactory.arrivalsProvider != null) {
            RealtimeProviderFactory.arrivalsProvider.cancel(pending);
        }
        super.onDestroyView();
    }
}
