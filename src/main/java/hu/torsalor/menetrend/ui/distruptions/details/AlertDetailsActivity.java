/*
 * Shows one route variant's disruption details: a route-colored toolbar with icon and label, a
 * header row with the variant name and alert, and a list of stops each tagged with the status of
 * the disruption segments that cover it. onCreate binds the views, builds the list and gets a
 * DetailsViewModel keyed by the "variant_id" intent extra. Every later UI change comes from
 * observing that view model's details LiveData. Pull-to-refresh and the empty view's retry both
 * ask the view model to load again. Tapping a stop is routed through the adapter's stop binder
 * back to onStopSelected, which opens a stop actions dialog.
 */
package hu.torsalor.menetrend.ui.distruptions.details;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;
import com.evernote.android.state.StateSaver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.text.format.TransitFormat;
import app.analytics.AnalyticsManager;
import app.alerts.model.RouteVariantId;
import app.result.Result;
import app.disruption.details.DetailsViewModel;
import app.disruption.details.timeline.RouteVariantStopDecoration;
import app.ui.distruptions.listeners.StopSelectionListener;
import app.ui.distruptions.model.RouteVariantStopInfo;
import app.ui.distruptions.model.RouteVariantStopInfoBuilder;
import app.ui.base.BaseActivity;
import ui.common.LambdaViewModelFactory;
import app.shared.extensions.AppExtensionsKt;

import app.recycler.adapter.DelegateAdapter;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.recycler.adapter.Items;
import app.graph.node.CompositeCollection;
import app.graph.node.ListCollection;
import app.graph.node.SingleItemCollection;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantDetails;
import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantSegmentDetails;
import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantStop;
import hu.torsalor.menetrend.ui.common.utils.EmptyViewHolder;
import hu.torsalor.menetrend.ui.distruptions.common.widget.RouteLabelView;
import hu.torsalor.menetrend.ui.distruptions.details.binders.RouteVariantStopItemBinder;
import hu.torsalor.menetrend.ui.distruptions.details.widget.ToolbarContainerLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;


import app.theme.ThemeUtils;

/**
 * Acts as the refresh listener, the empty view's retry listener and the stop selection listener,
 * so the views and binders built in onCreate call back into it.
 */
public final class AlertDetailsActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, EmptyViewHolder.OnRetryClickListener,
        StopSelectionListener {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.recycler_view) public RecyclerView recyclerView;
    @BindView(R.id.refresh_layout) public SwipeRefreshLayout refreshLayout;
    @BindView(R.id.empty_container) public View emptyView;
    @BindView(R.id.toolbar_container) public ToolbarContainerLayout toolbarContainerLayout;
    @BindView(R.id.toolbar) public Toolbar toolbar;
    @BindView(R.id.route_icon) public ImageView routeIconView;
    @BindView(R.id.route_label) public RouteLabelView routeLabelView;

    /**
     * Set once in onCreate; the null checks in onRefresh and onRetryClick guard calls that come
     * before it is set.
     */
    public DetailsViewModel viewModel;
    public EmptyViewHolder emptyViewHolder;
    public DetailsAdapter adapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_details);
        // Must come after setContentView, since binding looks up the @BindView ids in the inflated
        // decor view and throws for any required id that is missing.
        ButterKnife.bind(this, getWindow().getDecorView());
        TransitFormat.updateLocale(this);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        emptyViewHolder = new EmptyViewHolder(emptyView, this);

        refreshLayout.setColorSchemeResources(R.color.blue_500, R.color.green_500, R.color.amber_500, R.color.lime_500);
        refreshLayout.setOnRefreshListener(this);

        Context context = recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, rows that are rebound each time new details arrive are
        // redrawn in place instead of crossfading.
        itemAnimator.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.addItemDecoration(new RouteVariantStopDecoration(recyclerView.getContext()));

        adapter = new DetailsAdapter();
        recyclerView.setAdapter(adapter);

        // The lambda runs only when the provider has no stored DetailsViewModel. It reads the
        // "variant_id" parcelable extra and throws if the intent lacks it.
        LambdaViewModelFactory factory = new LambdaViewModelFactory<>(() -> {
            Parcelable parcelableExtra = getIntent().getParcelableExtra("variant_id");
            Intrinsics.checkNotNull(parcelableExtra);
            RouteVariantId variantId = (RouteVariantId) parcelableExtra;
            return new DetailsViewModel(variantId);
        });
        // Reuse the stored view model or create it through the factory
        viewModel = new ViewModelProvider(this, factory).get(DetailsViewModel.class);
        LiveData<Result<RouteVariantDetails>> result = viewModel.getDetails();
        if (result != null) {
            // Each emitted Result drives the whole screen. Idle hides the list and passes 1 to the
            // empty view holder. Success shows the list, passes 0 and redraws everything from the
            // data. Failure hands the error to showFailure and hides the list.
            result.observe(this, result2 -> {
                if (result2 instanceof Result.Idle) {
                    emptyViewHolder.updateVisibility(1);
                    refreshLayout.setVisibility(View.GONE);
                } else if (result2 instanceof Result.Success) {
                    RouteVariantDetails data = (RouteVariantDetails) ((Result.Success) result2).getValue();
                    // Stops the spinner that a pull-to-refresh started.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setVisibility(View.VISIBLE);
                    emptyViewHolder.updateVisibility(0);

                    toolbarContainerLayout.setBackgroundColor(data.routeColor.argb);

                    @DrawableRes int routeIconRes;
                    // Picks the toolbar icon by route type: 0 gives the tram icon, 800 the
                    // trolleybus icon, and any other value the bus icon.
                    switch (data.routeType) {
                        case 0: routeIconRes = R.drawable.ic_distruptions_tram_white_24dp; break;
                        case 800: routeIconRes = R.drawable.ic_distruptions_trolleybus_white_24dp; break;
                        default: routeIconRes = R.drawable.ic_distruptions_bus_white_24dp; break;
                    }
                    routeIconView.setImageResource(routeIconRes);
                    // The icon takes the route text color, to match the route-colored toolbar
                    // background set just above.
                    ImageViewCompat.setImageTintList(routeIconView, ThemeUtils.colorStateListOf(data.routeTextColor.argb));

                    routeLabelView.setText(data.routeName);
                    int labelColor = data.routeColor.argb;
                    int labelTextColor = data.routeTextColor.argb;
                    // The label swaps the toolbar's colors: its text gets the route color and its
                    // fill gets the route text color.
                    routeLabelView.setTextColor(labelColor);
                    routeLabelView.fillColor = labelTextColor;
                    // Writing fillColor is a plain field assignment that runs no code, so
                    // invalidate is what makes the label redraw with the new fill.
                    routeLabelView.invalidate();

                    adapter.setHeaderData(data);

                    List<RouteVariantStopInfoBuilder> stopInfos;
                    {
                        // One builder is made per stop, in data.stops order, and both of its
                        // statuses start as null. A builder's list position is the stop index that
                        // segment ranges refer to. The initial capacity is the size of data.stops,
                        // or 10 if it is not a Collection.
                        stopInfos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(data.stops, 10));
                        for (Object stop : data.stops) {
                            stopInfos.add(new RouteVariantStopInfoBuilder((RouteVariantStop) stop, null, null, 6));
                        }
                        // Segments are applied in ascending severity, and a later match overwrites
                        // an earlier one. Each stop therefore ends with the status of its most
                        // severe covering segment, while stops outside every segment keep null.
                        // The range is inclusive at both ends: a segment with firstStopIndex 2 and
                        // lastStopIndex 4 marks stops 2, 3 and 4.
                        for (RouteVariantSegmentDetails segment : CollectionsKt.sortedWith(data.segments,
                                (first, second) -> Integer.compare(first.status.severity, second.status.severity))) {
                            int i = 0;
                            for (RouteVariantStopInfoBuilder stopInfo : stopInfos) {
                                int index = i;
                                i++;
                                // The index goes negative only if the counter wraps past
                                // Integer.MAX_VALUE, and then this throws.
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                    throw null;
                                }
                                if (segment.firstStopIndex <= index && segment.lastStopIndex >= index) {
                                    stopInfo.stopStatus = segment.status;
                                }
                            }
                        }
                        // The same severity-ordered pass fills nextEdgeStatus, but the upper bound
                        // is exclusive. The segment from 2 to 4 sets it on stops 2 and 3 only, so
                        // the last stop of a range gets no nextEdgeStatus from that segment.
                        for (RouteVariantSegmentDetails segment : CollectionsKt.sortedWith(data.segments,
                                (first, second) -> Integer.compare(first.status.severity, second.status.severity))) {
                            int i = 0;
                            for (RouteVariantStopInfoBuilder stopInfo : stopInfos) {
                                int index = i;
                                i++;
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                    throw null;
                                }
                                if (segment.firstStopIndex <= index && segment.lastStopIndex > index) {
                                    stopInfo.nextEdgeStatus = segment.status;
                                }
                            }
                        }
                    }
                    // Copies each builder's stop and two statuses into a RouteVariantStopInfo,
                    // keeping the order. The adapter's stop section is then replaced with this
                    // list.
                    ArrayList<RouteVariantStopInfo> stops = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stopInfos, 10));
                    for (RouteVariantStopInfoBuilder stopInfo : stopInfos) {
                        stops.add(new RouteVariantStopInfo(stopInfo.stop, stopInfo.stopStatus, stopInfo.nextEdgeStatus));
                    }
                    adapter.stopSection.dispatchListChange(stops, null, false, null);

                    // Re-tints the back arrow with the route text color. The drawable is wrapped
                    // before tinting, and checkNotNull throws if the resource cannot be loaded.
                    ActionBar actionBar2 = getSupportActionBar();
                    if (actionBar2 != null) {
                        int routeTextColor = data.routeTextColor.argb;
                        Drawable drawable = ContextCompat.getDrawable(toolbar.getContext(), R.drawable.ic_back_white_24dp);
                        Intrinsics.checkNotNull(drawable);
                        Drawable navigationIcon = DrawableCompat.wrap(drawable);
                        DrawableCompat.setTintList(navigationIcon, ThemeUtils.colorStateListOf(routeTextColor));
                        actionBar2.setHomeAsUpIndicator(navigationIcon);
                    }

                    // The status bar changes run only on API 23 and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int i;
                        int routeTextColor2 = data.routeTextColor.argb;
                        double[] lab = new double[3];
                        int r = Color.red(routeTextColor2);
                        int g = Color.green(routeTextColor2);
                        int b = Color.blue(routeTextColor2);
                        if (lab.length != 3) {
                            throw new IllegalArgumentException("outXyz must have a length of 3.");
                        }
                        // Each channel is scaled from 0–255 to 0–1 and then made linear. Values
                        // under 0.04045 are divided by 12.92, and the others go through the 2.4
                        // power curve.
                        double vr = ((double) r) / 255.0d;
                        double vr2 = vr < 0.04045d ? vr / 12.92d : Math.pow((vr + 0.055d) / 1.055d, 2.4d);
                        double vg = ((double) g) / 255.0d;
                        double vg2 = vg < 0.04045d ? vg / 12.92d : Math.pow((vg + 0.055d) / 1.055d, 2.4d);
                        double vb = ((double) b) / 255.0d;
                        double vb2 = vb < 0.04045d ? vb / 12.92d : Math.pow((vb + 0.055d) / 1.055d, 2.4d);
                        // The three rows weight the linear channels into X, Y and Z on a 0–100
                        // scale, and lab[1], the Y row, is what the darkness test reads. For
                        // example, white gives Y = 100, and gray 128 gives a linear value of about
                        // 0.216, so Y is about 21.6.
                        lab[0] = 100.0d * ((0.4124d * vr2) + (0.3576d * vg2) + (0.1805d * vb2));
                        lab[1] = 100.0d * ((0.2126d * vr2) + (0.7152d * vg2) + (0.0722d * vb2));
                        lab[2] = 100.0d * ((0.0193d * vr2) + (0.1192d * vg2) + (0.9505d * vb2));
                        // A dark route text color gets dark status bar icons
                        boolean isDark = lab[1] / 100.0d < 0.5d;
                        Window window = getWindow();
                        Intrinsics.checkNotNullExpressionValue(window, "window");
                        View decorView;
                        // With the test at Y below 50, gray 128 counts as dark and white does not.
                        // The dark branch sets bit 8192 in the decor view's system UI visibility,
                        // and the other branch clears it; every other bit is kept in both cases.
                        if (isDark) {
                            window.setStatusBarColor(536870912);
                            Window window2 = getWindow();
                            Intrinsics.checkNotNullExpressionValue(window2, "window");
                            decorView = window2.getDecorView();
                            Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
                            Window window3 = getWindow();
                            Intrinsics.checkNotNullExpressionValue(window3, "window");
                            View decorView2 = window3.getDecorView();
                            Intrinsics.checkNotNullExpressionValue(decorView2, "window.decorView");
                            i = decorView2.getSystemUiVisibility() | 8192;
                        } else {
                            window.setStatusBarColor(671088640);
                            Window window4 = getWindow();
                            Intrinsics.checkNotNullExpressionValue(window4, "window");
                            decorView = window4.getDecorView();
                            Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");
                            Window window5 = getWindow();
                            Intrinsics.checkNotNullExpressionValue(window5, "window");
                            View decorView4 = window5.getDecorView();
                            Intrinsics.checkNotNullExpressionValue(decorView4, "window.decorView");
                            i = ((-1) - 8192) & decorView4.getSystemUiVisibility();
                        }
                        decorView.setSystemUiVisibility(i);
                    }
                } else if (result2 instanceof Result.Failure) {
                    // showFailure gets the empty view holder, so the error is shown in place of
                    // the hidden list.
                    AppExtensionsKt.showFailure(((Result.Failure) result2).getError(), emptyViewHolder);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Runs after the framework has written its own state into outState.
        StateSaver.saveInstanceState(this, outState);
    }

    @Override public void onResume() {
        super.onResume();
        // Reports the screen as "alert_details" each time the activity comes to the foreground.
        AnalyticsManager.instance.setCurrentScreen(this, "alert_details", null);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The toolbar's up arrow simply finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The new result reaches the UI only through the observer registered in onCreate, and that
     * observer also clears the refreshing spinner.
     */
    @Override public void onRefresh() {
        AnalyticsManager.instance.logRefresh();
        if (viewModel != null) {
            viewModel.loadData();
        }
    }

    /**
     * Retrying from the empty view reloads the same way as pull-to-refresh, but logs no refresh
     * event.
     */
    @Override public void onRetryClick(View anchor) {
        if (viewModel != null) {
            viewModel.loadData();
        }
    }

    /**
     * Reached through the stop item binder, which the adapter builds with this activity as its
     * listener. It passes the stop's id and name to the dialog as arguments under the tag
     * "stop_actions_dialog".
     */
    @Override public void onStopSelected(RouteVariantStop stop) {
        Intrinsics.checkNotNullParameter(stop, "stop");
        AnalyticsManager.instance.logListItemClick("route_variant_stop");
        Intrinsics.checkNotNullParameter(stop, "stop");
        StopActionsDialogFragment dialogFragment = new StopActionsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("stop_id", stop.getStopId());
        args.putString("stop_name", stop.getName());
        dialogFragment.setArguments(args);
        dialogFragment.show(getSupportFragmentManager(), "stop_actions_dialog");
    }

    /**
     * Replaces the bound empty view and throws if given null. The empty view holder built in
     * onCreate keeps the view it was created with.
     */
    public final void setEmptyView$app_debrecenPlayUpload(View emptyView) {
        Intrinsics.checkNotNullParameter(emptyView, "<set-?>");
        this.emptyView = emptyView;
    }

    /**
     * Binds the single header row; isForItem claims any RouteVariantDetails, which is the type the
     * header section holds.
     */
    public static final class HeaderItemBinder extends ItemBinder {

        @Override public boolean isForItem(Object item) {
            Intrinsics.checkNotNullParameter(item, "item");
            return item instanceof RouteVariantDetails;
        }

        @Override public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            Intrinsics.checkNotNullParameter(parent, "parent");
            // Inflated with attachToRoot false, so the RecyclerView is left to attach the row
            // itself.
            View v = inflater.inflate(R.layout.row_alert_header, parent, false);
            Intrinsics.checkNotNullExpressionValue(v, "inflater.inflate(R.layou…rt_header, parent, false)");
            return new ViewHolder(v);
        }

        /**
         * Colors the row with the route color and writes the variant description in the route text
         * color. The alert block shows only when alertDescription is non-null and non-empty, and
         * it then displays alertText(data) rather than the raw description. Each view field is
         * checked, and an uninitialized-property exception is thrown if binding left it null.
         */
        @Override public void onBindItem(
                ItemViewHolder itemHolder,
                Object item,
                List payloads) {
            ViewHolder holder = (ViewHolder) itemHolder;
            RouteVariantDetails data = (RouteVariantDetails) item;
            Intrinsics.checkNotNullParameter(holder, "holder");
            Intrinsics.checkNotNullParameter(data, "item");
            Intrinsics.checkNotNullParameter(payloads, "payloads");
            Intrinsics.checkNotNullParameter(data, "item");
            holder.itemView.setBackgroundColor(data.routeColor.argb);
            TextView textView = holder.variantNameView;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("variantNameView");
                throw null;
            }
            textView.setTextColor(data.routeTextColor.argb);
            TextView textView2 = holder.variantNameView;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("variantNameView");
                throw null;
            }
            textView2.setText(data.variantDesc);
            String alertDescription = data.alertDescription;
            if (alertDescription != null && alertDescription.length() != 0) {
                View view = holder.alertContainerView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("alertContainerView");
                    throw null;
                }
                view.setVisibility(View.VISIBLE);
                TextView textView3 = holder.alertTextView;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("alertTextView");
                    throw null;
                }
                textView3.setText(AppExtensionsKt.alertText(data));
                ImageView imageView = holder.statusIconView;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("statusIconView");
                    throw null;
                }
                ImageViewCompat.setImageTintList(imageView, ThemeUtils.colorStateListOf(data.routeTextColor.argb));
                TextView textView4 = holder.alertTextView;
                if (textView4 != null) {
                    textView4.setTextColor(data.routeTextColor.argb);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("alertTextView");
                    throw null;
                }
            } else {
                View view2 = holder.alertContainerView;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("alertContainerView");
                    throw null;
                }
            }
        }

        /**
         * ButterKnife.bind fills these four fields through the generated ViewBinding class. That
         * class throws if an id is missing from row_alert_header or has the wrong view type.
         */
        public static final class ViewHolder extends ItemViewHolder {
            @BindView(R.id.status_icon) public ImageView statusIconView;
            @BindView(R.id.variant_name) public TextView variantNameView;
            @BindView(R.id.alert_container) public View alertContainerView;
            @BindView(R.id.alert_text) public TextView alertTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * An inner class, so the stop binder can take the enclosing activity as its stop listener. Its
     * rows come from one composite collection, with the header section added first and the stop
     * section second.
     */
    public final class DetailsAdapter extends DelegateAdapter<CompositeCollection<?>> implements RouteVariantStopDecoration.StopClickListener {

        public final SingleItemCollection<RouteVariantDetails> headerSection;
        public final ListCollection<RouteVariantStopInfo> stopSection;

        {
            headerSection = new SingleItemCollection<>();
            stopSection = new ListCollection<>();
            CompositeCollection collection = new CompositeCollection<>();
            collection.add(headerSection);
            collection.add(stopSection);
            setItems(collection);
            // The header binder claims RouteVariantDetails items, and the stop binder handles the
            // stop rows.
            registerItemBinder(new HeaderItemBinder());
            registerItemBinder(new RouteVariantStopItemBinder(AlertDetailsActivity.this));
        }

        /**
         * Puts data into the header section through replaceItemDefault; it is called on every
         * Success.
         */
        public void setHeaderData(RouteVariantDetails data) {
            Intrinsics.checkNotNullParameter(data, "response");
            SingleItemCollection.replaceItemDefault(headerSection, data, null, 2);
        }

        /**
         * Looks up the position across the composite collection and returns the stop info there.
         * It returns null for any other kind of item, such as the header.
         */
        @Override
        public RouteVariantStopInfo getItem(int position) {
            Items items = getItems();
            Intrinsics.checkNotNull(items);
            Object obj = ((CompositeCollection) items).get(position);
            if (obj instanceof RouteVariantStopInfo) {
                return (RouteVariantStopInfo) obj;
            }
            return null;
        }
    }
}
