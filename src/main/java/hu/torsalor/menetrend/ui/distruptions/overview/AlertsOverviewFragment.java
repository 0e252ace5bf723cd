/*
 * Shows the service disruption overview as a pull-to-refresh list of affected route variants.
 * onCreateView builds the views and the adapter. onActivityCreated then gets the view model and
 * observes its overview result, switching between the list, an empty message and a failure view.
 * Refresh and retry both ask the view model to reload, and the observer applies the outcome.
 * Tapping a variant opens the details screen for a result, and a stop id it returns switches the
 * main activity to that stop's detail screen.
 */
package hu.torsalor.menetrend.ui.distruptions.overview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.analytics.AnalyticsManager;
import app.alerts.ApiResult;
import app.result.Result;
import app.disruption.overview.AlertsOverviewViewModel;
import app.ui.distruptions.excerpt.listeners.ExcerptSelectionListener;
import app.ui.base.InsetsFragment;
import app.theme.ContentInsets;
import app.theme.ThemeHelper;
import app.adapters.DummyAdapter;
import app.main.listeners.Screen;
import app.shared.extensions.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantExcerpt;
import hu.torsalor.menetrend.transitx.distruptions.responses.OverviewResponse;
import hu.torsalor.menetrend.ui.common.utils.EmptyViewHolder;
import hu.torsalor.menetrend.ui.distruptions.details.AlertDetailsActivity;
import hu.torsalor.menetrend.ui.distruptions.overview.binders.RouteVariantItemBinder;
import hu.torsalor.menetrend.ui.main.MainActivity;

import app.recycler.adapter.DelegateAdapter;
import app.graph.node.CompositeCollection;
import app.graph.node.LeafNode;
import app.graph.node.ListCollection;

import app.transit.id.StopId;

public final class AlertsOverviewFragment extends InsetsFragment implements EmptyViewHolder.OnRetryClickListener,
        SwipeRefreshLayout.OnRefreshListener, ExcerptSelectionListener {
    /**
     * Request code that routes the details activity's result back into onActivityResult.
     */
    private static final int REQUEST_STOP = 154;

    public AlertsOverviewViewModel viewModel;
    public RouteVariantAdapter adapter;
    public EmptyViewHolder emptyViewHolder;
    @BindView(R.id.empty_container) public View emptyView;
    @BindView(R.id.refresh_layout) public SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view) public RecyclerView recyclerView;

    /**
     * The adapter's content is a composite with one fixed leaf ahead of the variant list.
     * Replacing items therefore changes only the variants, and the leaf always stays first. Two
     * binders are registered: a DummyAdapter and a variant binder that reports taps to this
     * fragment.
     */
    public final class RouteVariantAdapter extends DelegateAdapter<CompositeCollection<?>> {
        public final ListCollection<RouteVariantExcerpt> items = new ListCollection<>();

        public RouteVariantAdapter() {
            CompositeCollection collectionNode = new CompositeCollection();
            collectionNode.add(new LeafNode<Object>("dummy-item-cookie"));
            collectionNode.add(items);
            setItems(collectionNode);

            registerItemBinder(new DummyAdapter());
            registerItemBinder(new RouteVariantItemBinder(AlertsOverviewFragment.this));
        }
    }

    @Override
    public void onExcerptSelected(RouteVariantExcerpt routeVariant) {
        AnalyticsManager instance = AnalyticsManager.instance;
        instance.logListItemClick("route_variant");

        Intent intent = new Intent(getActivity(), AlertDetailsActivity.class);
        intent.putExtra("variant_id", routeVariant.variantId);
        // Started for a result so a stop picked there comes back through onActivityResult under
        // REQUEST_STOP.
        startActivityForResult(intent, REQUEST_STOP);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewModel viewModel = new ViewModelProvider(this).get(AlertsOverviewViewModel.class);
        this.viewModel = (AlertsOverviewViewModel) viewModel;

        // Observing here, after onCreateView, relies on adapter, emptyViewHolder and refreshLayout
        // already being set. The view lifecycle owner stops delivery once the view is destroyed.
        LiveData overview = this.viewModel.getOverview();
        if (overview != null) {
            overview.observe(getViewLifecycleOwner(), new Observer<Result>() {

                @Override
                public void onChanged(Result result) {
                    // Idle hides the swipe layout and leaves what is shown to the empty holder.
                    if (result instanceof Result.Idle) {
                        emptyViewHolder.updateVisibility(1);
                        refreshLayout.setVisibility(View.GONE);
                    } else if (result instanceof Result.Success) {
                        OverviewResponse response = (OverviewResponse) ((Result.Success) result).getValue();
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setVisibility(View.VISIBLE);
                        // The new list replaces the old variants even when it is empty, so old
                        // rows are cleared before the no-data message appears.
                        adapter.items.setList(response.variants);
                        if (!response.variants.isEmpty()) {
                            emptyViewHolder.updateVisibility(0);
                        } else {
                            emptyViewHolder.showEmpty(R.string.distruption_no_data_available);
                        }
                    } else if (result instanceof Result.Failure) {
                        ApiResult.Failure error = ((Result.Failure) result).getError();
                        // The shared showFailure extension renders the error into the empty
                        // holder; the spinner then stops and the list is hidden.
                        AppExtensionsKt.showFailure(error, emptyViewHolder);
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_STOP) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing data intent or extra leaves stopId null and nothing happens; cancelled
                // results are ignored as well.
                StopId stopId = data != null ? (StopId) data.getParcelableExtra("selected_stop_id") : null;
                stopId = (stopId instanceof StopId) ? stopId : null;
                if (stopId != null) {

                    Screen.StopDetail stopDetailScreen = new Screen.StopDetail(stopId, null);
                    MainActivity.switchToView(getActivity(), stopDetailScreen, null, true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_alerts_overview, viewGroup, false);

        // The cast requires the fragment to be hosted by MainActivity, whose content padding
        // becomes the root view's padding.
        MainActivity activity = (MainActivity) getActivity();
        ContentInsets contentPadding = activity.getContentPadding();
        rootView.setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);

        // Binding must come before creating EmptyViewHolder, which needs emptyView.
        ButterKnife.bind(this, rootView);
        emptyViewHolder = new EmptyViewHolder(emptyView, this);

        refreshLayout.setColorSchemeResources(
                R.color.blue_500,
                R.color.green_500,
                R.color.amber_500,
                R.color.lime_500);
        refreshLayout.setOnRefreshListener(this);

        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, a rebound row updates in place without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);

        adapter = new RouteVariantAdapter();
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the theme attribute from the context's theme with no attribute set; if the
        // attribute is absent it defaults to false, which takes the light branch.
        TypedArray array = requireContext().obtainStyledAttributes(null, new int[] {R.attr.themeIsDark}, 0, 0);

        boolean themeIsDark = array.getBoolean(0, false);
        String string = getString(R.string.dashboard_distruptions);
        if (themeIsDark) {
            ThemeHelper themeHelper = new ThemeHelper(this);
            themeHelper.applyPrimaryTheme(string, null);
        } else {
            ThemeHelper themeHelper = new ThemeHelper(this);
            // Material blue grey 500
            themeHelper.applyCustomColor(string, null, (int) 4284513675L);
        }

        // The TypedArray must be recycled once the value has been read.
        array.recycle();
    }

    @Override
    public void onRetryClick(View v) {
        // viewModel is null until onActivityCreated runs, so a retry before then does nothing.
        AlertsOverviewViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.loadData();
        }
    }

    @Override
    public void onRefresh() {
        AnalyticsManager instance = AnalyticsManager.instance;
        instance.logRefresh();
        // As with retry, nothing reloads without a view model; the observer turns the spinner off
        // when a Success or Failure arrives.
        AlertsOverviewViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.loadData();
        }
    }
}
