package hu.torsalor.menetrend.ui.main.information.rss;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.adapters.DummyAdapter;
import app.adapters.InformationAdapter;
import app.adapters.NewsAdapter;
import app.adapters.WarningAdapter;
import app.analytics.AnalyticsManager;
import app.browser.CustomTabsKt;
import app.decor.DividerDecoration;
import app.graph.node.CompositeCollection;
import app.graph.node.LeafNode;
import app.graph.node.ListCollection;
import app.model.segments.ItemList;
import app.news.data.NewsItem;
import app.news.list.NewsListViewModel;
import app.news.list.NewsListViewModel.NewsState;
import app.recycler.adapter.DelegateAdapter;
import app.ui.base.BaseFragment;
import app.ui.listener.RouteListener;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.InformationConfig;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.utils.EmptyViewHolder;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

/**
 * Shows the news items of the configured RSS feeds, rebuilt from each NewsListViewModel state. It
 * also handles retry, pull-to-refresh, item clicks and a checkable menu of feeds.
 */
public final class NewsListFragment extends BaseFragment implements EmptyViewHolder.OnRetryClickListener, SwipeRefreshLayout.OnRefreshListener, RouteListener {

    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.empty_container)
    public View emptyContainer;

    public EmptyViewHolder emptyViewHolder;
    public NewsListAdapter adapter;
    public NewsListViewModel viewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the views, emptyViewHolder and adapter already exist
        // when the observer first fires.
        viewModel = new ViewModelProvider(this).get(NewsListViewModel.class);

        NewsListViewModel newsListViewModel = viewModel;
        if (newsListViewModel != null) {
            LiveData<NewsState> state = newsListViewModel.getState();
            if (state == null) return;
            // The observer is tied to the view lifecycle, so it stops when the view is destroyed
            // and never touches views that have been released.
            state.observe(getViewLifecycleOwner(), new Observer() {
                @Override
                public void onChanged(Object o) {
                    NewsState newsState = (NewsState) o;
                    if (newsState instanceof NewsState.LoadingState) {
                        NewsListFragment.this.emptyViewHolder.updateVisibility(1);
                        // The swipe spinner is stopped in every state, including loading.
                        refreshLayout.setRefreshing(false);
                        if (adapter == null) {
                            throw new AssertionError("showLoading called but adapter is null");
                        }
                        // Both the news rows and the status row are cleared, so no stale items
                        // remain visible while loading.
                        adapter.itemsAdapter.dispatchListChange(EmptyList.INSTANCE, null, false, null);
                        adapter.statusAdapter.clearItems();
                    } else if (newsState instanceof NewsState.EmptyState) {
                        refreshLayout.setRefreshing(false);
                        if (adapter == null) {
                            throw new AssertionError("showError called but adapter is null");
                        }
                        adapter.itemsAdapter.dispatchListChange(EmptyList.INSTANCE, null, false, null);
                        adapter.statusAdapter.clearItems();
                        // The empty state is always shown as a network error. The retry button
                        // then calls onRetryClick.
                        emptyViewHolder.showError(R.string.transit_error_network_error);
                    } else if (newsState instanceof NewsState.SuccessState) {
                        ArrayList<NewsItem> items = ((NewsState.SuccessState) newsState).getItems();
                        boolean showWarning = ((NewsState.SuccessState) newsState).getHasErrors();
                        if (adapter == null) {
                            throw new AssertionError("setupAdapter called but adapter is null");
                        }
                        refreshLayout.setRefreshing(false);
                        // An empty success hides nothing from the list but shows the "no news"
                        // text instead of the list placeholder.
                        if (items.isEmpty()) {
                            emptyViewHolder.showEmpty(R.string.news_empty);
                        } else {
                            emptyViewHolder.updateVisibility(0);
                        }
                        adapter.itemsAdapter.dispatchListChange(items, null, false, null);
                        // A warning row can accompany a successful load. The items are still shown
                        // below it.
                        if (showWarning) {
                            adapter.statusAdapter.putItem(2, getString(R.string.news_load_warning));
                        } else {
                            adapter.statusAdapter.clearItems();
                        }
                    }
                }
            });
        }

    }

    /**
     * Row order follows the node order: the leaf "dummy-item-cookie" first, then the status row,
     * then the news items. Each row type needs its binder registered here.
     */
    public final class NewsListAdapter extends DelegateAdapter<CompositeCollection<?>> {

        public ItemList statusAdapter = new ItemList();
        public ListCollection<NewsItem> itemsAdapter = new ListCollection<>();

        public NewsListAdapter() {
            CompositeCollection<Object> collection = new CompositeCollection<>();
            collection.add(new LeafNode<>("dummy-item-cookie"));
            collection.add(statusAdapter);
            collection.add(itemsAdapter);
            setItems(collection);

            registerItemBinder(new DummyAdapter());
            registerItemBinder(new WarningAdapter());
            registerItemBinder(new InformationAdapter());
            registerItemBinder(new NewsAdapter(NewsListFragment.this));
        }

    }

    public NewsListFragment() {
        // Without this, onCreateOptionsMenu is never called and the feed menu does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        ButterKnife.bind(this, view);

        // This has to follow ButterKnife.bind, because emptyContainer is null until then.
        emptyViewHolder = new EmptyViewHolder(emptyContainer);
        emptyViewHolder.retryListener = this;
        emptyViewHolder.updateVisibility(0);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(
                R.color.blue_500,
                R.color.green_500,
                R.color.amber_500,
                R.color.lime_500
        );
        refreshLayout.setOnRefreshListener(this);

        Context context = inflater.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        DividerDecoration divider = new DividerDecoration(inflater.getContext());
        recyclerView.addItemDecoration(divider);

        // A new adapter is built for each view. The observer throws AssertionError if a state
        // arrives before this is set.
        adapter = new NewsListAdapter();
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onRetryClick(View v) {
        if (viewModel != null) {
            // Retry passes false and pull-to-refresh passes true.
            viewModel.loadData(false);
        }
    }

    @Override
    public void onRefresh() {
        AnalyticsManager.instance.logRefresh();
        if (viewModel != null) {
            viewModel.loadData(true);
        }
    }

    @Override
    public void onRouteSelected(NewsItem item) {
        AnalyticsManager.instance.logListItemClick("news");
        // Items with a null or empty url do nothing when tapped. So does a tap while the fragment
        // is detached from its activity.
        if (item.getLink() != null && item.getLink().length() > 0) {
            FragmentActivity activityContext = getActivity();
            if (activityContext != null) {
                CustomTabsKt.openUriInCustomTab(activityContext, Uri.parse(item.getLink()));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_news, menu);
        MenuItem feedsMenu = menu.findItem(R.id.menu_news_sublist);
        SubMenu subMenu = feedsMenu.getSubMenu();
        // Cleared first, so rebuilding the menu does not duplicate the feed entries.
        subMenu.clear();
        if (viewModel == null) {
            throw new AssertionError("viewModel is null in onOptionsItemSelected");
        } else {
            int index = 0;
            Iterable feeds = viewModel.getRssFeeds();
            for (Object feedObject : feeds) {
                int feedIndex = index++;
                // The index goes negative only after int overflow. throwIndexOverflow always
                // throws, so the next line is never reached.
                if (feedIndex < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                InformationConfig.RssNewsConfig.RssFeed feed = (InformationConfig.RssNewsConfig.RssFeed) feedObject;
                // One checkable entry per feed; the item id is the feed's index
                MenuItem item = subMenu.add(478347, feedIndex, feedIndex, feed.longName.currentOrDefault());
                item.setCheckable(true);
                item.setChecked(viewModel.isFeedEnabled(feed));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only items in the feed group created in onCreateOptionsMenu are handled. Everything else
        // falls through to the default handling.
        if (item.getGroupId() != 478347 || !item.isCheckable()) {
            return false;
        }
        if (viewModel == null) {
            throw new AssertionError("viewModel is null in onOptionsItemSelected");
        } else {
            // Checkable menu items do not toggle themselves, so the new state is set here before
            // it is read.
            item.setChecked(!item.isChecked());
            int index = item.getItemId();
            boolean checked = item.isChecked();
            // The item id is the feed's index in rssFeeds. This needs the list to be unchanged
            // since the menu was built.
            InformationConfig.RssNewsConfig.RssFeed feed = viewModel.getRssFeeds().get(index);
            // Persist the new feed state and reload only when it actually changed
            if (viewModel.isFeedEnabled(feed) != checked) {
                App app = App.getInstance();
                // The key is the prefix plus the feed id. For example, a feed with id "city" is
                // stored under "news_feed_enabled_city".
                app.preferences.putBoolean("news_feed_enabled_" + viewModel.getRssFeeds().get(index).id, checked);
                viewModel.loadData(false);
            }
        }
        // The tap counts as consumed even when the feed state did not change.
        return true;
    }

}
