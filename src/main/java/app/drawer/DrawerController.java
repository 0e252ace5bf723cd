/*
 * Runs the main screen's navigation drawer. The constructor fills the drawer RecyclerView with a
 * MenuAdapter, adds the offline overlay decoration, hooks an ActionBarDrawerToggle and an edge
 * sizer to the DrawerLayout, and then sets the offline flag. Item binders registered in
 * MenuAdapter call back into update, select or notifyChanged, depending on the kind of row. Image
 * and button clicks log an analytics event and close the drawer, then start an activity, show the
 * region dialog, or post a DrawerNavigateTask 230 ms later to switch the main screen. The offline
 * flag lives in OfflineModeDelegate, which pushes every change into OfflineOverlayDecoration.
 */
package app.drawer;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.os.BundleKt;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsManager;
import app.category.icons.RouteCategoryIcons;
import app.colorpicker.RegionChooserDialog;
import app.config.ConfigManager;
import app.drawer.adapter.FlowAdapter;
import app.drawer.adapter.HeaderItemAdapter;
import app.drawer.adapter.LogoAdapter;
import app.drawer.adapter.PrimaryItemAdapter;
import app.drawer.adapter.RedSwitchItemAdapter;
import app.drawer.adapter.SecondaryItemAdapter;
import app.drawer.adapter.SeparatorItemAdapter;
import app.drawer.adapter.SwitchItemAdapter;
import app.main.listeners.Screen;
import app.recycler.adapter.DelegateAdapter;
import app.graph.node.ListCollection;
import app.route.callback.RouteSelectCallback;
import app.route.callback.RouteUpdateCallback;
import app.route.callback.StopChangeCallback;
import app.text.format.RealtimeProviderFactory;
import app.recycler.adapter.Items;
import ui.common.DrawerEdgeSizer;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils;
import hu.torsalor.menetrend.helpers.transit.ContentManager;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.secondary.about.AboutActivity;
import hu.torsalor.menetrend.ui.secondary.billing.DonationActivity;
import hu.torsalor.menetrend.ui.secondary.settings.SettingsActivity;
import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.properties.ObservableProperty;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import transit.model.RouteCategory;

public final class DrawerController implements RouteUpdateCallback, RouteSelectCallback, StopChangeCallback {
    /**
     * Property references used as the key argument when writing the offline delegate; index 0 is
     * the isUsingOfflineBackground Boolean.
     */
    public static final KProperty[] $$delegatedProperties;
    public final MainActivity activity;
    public final MenuAdapter menuAdapter;
    public final DrawerLayout drawerLayout;
    public final RecyclerView drawerRecyclerView;
    /**
     * Same object as drawerRecyclerView; the constructor assigns both from one argument.
     */
    public final RecyclerView contentView;
    /**
     * Shared with OfflineModeDelegate, which flips its offlineMode flag and asks the list to
     * redraw decorations.
     */
    public final OfflineOverlayDecoration overlayDecoration;
    public final DrawerEdgeSizer drawerSlider;
    /**
     * Holds the offline flag; a write through setValue runs OfflineModeDelegate.afterChange, which
     * is what updates the overlay.
     */
    public final ReadWriteProperty offlineModeDelegate$delegate;
    /**
     * Registered as a drawer listener; its subclass also slides the activity's content as the
     * drawer moves.
     */
    public final ActionBarDrawerToggle drawerToggle;

    static {
        KProperty[] $$delegatedPropertiesArr = new KProperty[1];
        $$delegatedPropertiesArr[0] = new MutablePropertyReference1Impl(DrawerController.class, "isUsingOfflineBackground", "isUsingOfflineBackground()Ljava/lang/Boolean;", 0);
        $$delegatedProperties = $$delegatedPropertiesArr;
    }

    /**
     * The delegate is created before the list is configured but only written at the end, after the
     * decoration has been added, so its first change redraws a list that already carries the
     * overlay.
     */
    public DrawerController(MainActivity mainActivity, DrawerLayout drawerLayout, RecyclerView recyclerView) {
        this.activity = mainActivity;
        this.drawerLayout = drawerLayout;
        this.drawerRecyclerView = recyclerView;
        // The drawer list is padded clear of the navigation bar by ScrimInsetsFrameLayout.
        this.contentView = recyclerView;
        this.menuAdapter = new MenuAdapter();
        this.overlayDecoration = new OfflineOverlayDecoration();
        // Starts with a null value, so the first write at the end of the constructor always counts
        // as a change, even when the flag is false.
        this.offlineModeDelegate$delegate = new OfflineModeDelegate(null, null, this);
        this.drawerRecyclerView.setLayoutManager(new LinearLayoutManager(this.drawerRecyclerView.getContext()));
        // Declares that adapter changes do not resize the list itself, so RecyclerView can skip a
        // relayout on item updates such as the updates icon refresh.
        this.drawerRecyclerView.setHasFixedSize(true);
        this.drawerRecyclerView.setAdapter(this.menuAdapter);
        this.drawerRecyclerView.addItemDecoration(this.overlayDecoration);
        Drawable drawable = ContextCompat.getDrawable(this.drawerLayout.getContext(), R.drawable.drawer_shadow);
        // The shadow drawable is only applied when the platform does not draw it from elevation
        this.drawerLayout.setDrawerShadow(drawable, GravityCompat.START);
        // The anonymous subclass keeps the toggle's own slide handling through super and adds a
        // parallax shift of the main content.
        this.drawerToggle = new ActionBarDrawerToggle(this.activity, this.drawerLayout, (Toolbar) null, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerSlide(View view, float f) {
                super.onDrawerSlide(view, f);
                MainActivity hostActivity = DrawerController.this.activity;
                RecyclerView drawerList = DrawerController.this.drawerRecyclerView;
                // Shifts the main content by a quarter of the drawer's travelled width: the slide
                // offset runs from 0 to 1, so a 320 px drawer that is half open (0.5) moves it 320
                // × 0.5 × 0.25 = 40 px, and a fully open one moves it 80 px.
                hostActivity.drawerContent.setTranslationX(((float) drawerList.getWidth()) * f * 0.25f);
            }
        };
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        DrawerEdgeSizer drawerEdgeSizer = new DrawerEdgeSizer(drawerLayout);
        this.drawerSlider = drawerEdgeSizer;
        this.drawerSlider.setDrawerScale(1.75f);
        ReadWriteProperty readWriteProperty = this.offlineModeDelegate$delegate;
        KProperty kProperty = $$delegatedProperties[0];
        // Offline means realtime data exists but the user turned it off: realtimeEnabled true with
        // show_realtime_data false gives TRUE. With realtime disabled the flag is FALSE whatever
        // the preference says, and a missing preference defaults to showing realtime data.
        Boolean valueOf = Boolean.valueOf(RealtimeProviderFactory.realtimeEnabled && !App.getInstance().preferences.getBoolean("show_realtime_data", true));
        // The delegate is an OfflineModeDelegate, which extends ObservableProperty, so setValue
        // runs its afterChange hook.
        ObservableProperty observableProperty = (ObservableProperty) readWriteProperty;
        observableProperty.setValue(this, kProperty, valueOf);
    }

    /**
     * Closes with animation; update and select call this first, so their screen switches are
     * posted after the close has started.
     */
    public final void closeDrawer() {
        this.drawerLayout.closeDrawer(this.drawerRecyclerView, true);
    }

    /**
     * Read by DrawerCloseTask before it opens the drawer.
     */
    public final boolean isDrawerOpen() {
        return this.drawerLayout.isDrawerOpen(this.drawerRecyclerView);
    }

    /**
     * Posts navigation on the drawer layout 230 ms later with no extras. The bundle and int
     * arguments are not read, so callers that need extras, like the map entries, post a
     * DrawerNavigateTask themselves.
     */
    public static void navigateTo$default(DrawerController drawerController, Screen screen, Bundle bundle, int i) {
        drawerController.drawerLayout.postDelayed(new DrawerNavigateTask(drawerController, screen, null), 230L);
    }

    /**
     * Finds the "updates" entry by id and swaps its icon only when its presence changes. A stored
     * null with updates now available sets the red alert icon and notifies that position; if both
     * are non-null, the existing drawable is kept and nothing is notified.
     */
    public final void refreshUpdatesIcon() {
        MenuAdapter adapter = this.menuAdapter;
        Items collection = adapter.getItems();
        Iterable items = ((ListCollection) collection).list;
        // A null list means the adapter holds no items, and nothing is refreshed.
        if (items != null) {
            int i = 0;
            // i tracks the adapter position of each entry so that onChanged targets only the
            // matched row; the loop does not stop at the first match.
            for (Object next : items) {
                int i2 = i + 1;
                DrawerItem t = (DrawerItem) next;
                if ("updates".equals(t.id)) {
                    if (t instanceof DrawerItem.ImageItem) {
                        Drawable updatesIcon = adapter.getUpdatesIcon();
                        DrawerItem.ImageItem imageItem = (DrawerItem.ImageItem) t;
                        if ((imageItem.drawable == null) != (updatesIcon == null)) {
                            imageItem.drawable = updatesIcon;
                            Items collection2 = adapter.getItems();
                            ((ListCollection) collection2).onChanged(i, 1, null);
                        }
                    } else {
                        // MenuAdapter builds the updates entry as an ImageItem; any other type
                        // fails hard here.
                        throw new AssertionError("Expected updates menu item to be a MainMenuItem.Primary, found " + t.getClass().getSimpleName() + " instead");
                    }
                }
                i = i2;
            }
        }
    }

    @Override
    public void update(DrawerItem drawerItem) {
        // Only ImageItem and DefaultImageItem rows are handled; any other type, or an id with no
        // case below, throws AssertionError.
        if (!(drawerItem instanceof DrawerItem.ImageItem) && !(drawerItem instanceof DrawerItem.DefaultImageItem)) {
            throw new AssertionError("Received click on MainMenuItem with a type other than Primary or Secondary");
        }
        AnalyticsManager analyticsManager = AnalyticsManager.instance;
        String str = drawerItem.id;
        AnalyticsManager.logEvent(analyticsManager, "drawer_item_click", str, null, 4);
        // The drawer is closed before dispatch, so even the news entry closes it when its config
        // turns out to be disabled and nothing opens.
        closeDrawer();
        String str2 = drawerItem.id;
        // Activity entries (updates, about, donation, settings) start at once; screen entries go
        // through the 230 ms delayed post.
        switch (str2) {
            case "news_and_information":
                // Checked again at click time; if nothing is enabled now, the click only closes
                // the drawer.
                if (!ConfigManager.getInformationConfig().isAnythingEnabled()) {
                    return;
                }
                navigateTo$default(this, Screen.NewsScreen.INSTANCE, null, 2);
                return;
            case "map_v1": {
                Screen.Map mapScreen = new Screen.Map();
                // Map entries post the task directly because navigateTo$default drops its bundle;
                // the extra tells the map screen which implementation to use, v1 here.
                Bundle bundle = BundleKt.bundleOf(new Pair<>("preferred_map_implementation", "v1"));
                this.drawerLayout.postDelayed(new DrawerNavigateTask(this, mapScreen, bundle), 230L);
                return;
            }
            case "map_v2": {
                Screen.Map mapScreen = new Screen.Map();
                Bundle bundle = BundleKt.bundleOf(new Pair<>("preferred_map_implementation", "v2"));
                this.drawerLayout.postDelayed(new DrawerNavigateTask(this, mapScreen, bundle), 230L);
                return;
            }
            case "routes":
                navigateTo$default(this, new Screen.RoutesList(null), null, 2);
                return;
            case "updates":
                Intent intent2 = new Intent(this.activity, UpdateActivity.class);
                this.activity.startActivity(intent2);
                return;
            case "about":
                this.activity.startActivity(new Intent(this.activity, AboutActivity.class));
                return;
            case "stops":
                navigateTo$default(this, Screen.StopsList.Companion.all(null, null), null, 2);
                return;
            case "directions":
                navigateTo$default(this, new Screen.Directions(null, null, null, null), null, 2);
                return;
            case "nearby_stops":
                navigateTo$default(this, Screen.StopsList.Companion.nearby(null, null), null, 2);
                return;
            case "distruptions":
                navigateTo$default(this, Screen.DisruptionsScreen.INSTANCE, null, 2);
                return;
            case "regions":
                // Shown as a dialog fragment tagged dialog_regions over the current screen; no
                // navigation is posted.
                new RegionChooserDialog().show(this.activity.getSupportFragmentManager(), "dialog_regions");
                return;
            case "donation":
                Intent intent4 = new Intent(this.activity, DonationActivity.class);
                this.activity.startActivity(intent4);
                return;
            case "nearby_stations":
                navigateTo$default(this, Screen.StationsScreen.INSTANCE, null, 2);
                return;
            case "nearby_vehicles":
                navigateTo$default(this, Screen.NearbyVehiclesScreen.INSTANCE, null, 2);
                return;
            case "settings":
                Intent intent3 = new Intent(this.activity, SettingsActivity.class);
                this.activity.startActivity(intent3);
                return;
            default:
                break;
        }
        // Reached only by an id with no case above, since every listed case returns.
        throw new AssertionError("Unhandled click on MainMenuItem: " + drawerItem.id);
    }

    @Override
    public void select(DrawerItem.ButtonItem buttonItem) {
        // Route-category buttons carry ids of "routes_" plus the category's native id, and each
        // holds its own RoutesList screen, so navigation needs no lookup. Any other id throws
        // AssertionError.
        if (buttonItem.id.startsWith("routes_")) {
            AnalyticsManager analyticsManager = AnalyticsManager.instance;
            String str = buttonItem.id;
            AnalyticsManager.logEvent(analyticsManager, "drawer_item_click", str, null, 4);
            closeDrawer();
            navigateTo$default(this, buttonItem.targetScreen, null, 2);
            return;
        }
        throw new AssertionError("Received click on unexpected MainMenuItem.Icon, id = " + buttonItem.id);
    }

    @Override
    public void notifyChanged(DrawerItem.ToggleDrawerItem toggleDrawerItem, boolean z) {
        // z is the switch's new state: true means offline is on, so realtime data is turned off.
        // The drawer stays open. For example, with realtime enabled, switching on stores
        // show_realtime_data = false and recomputes the flag as TRUE, which shows the overlay.
        AnalyticsManager.instance.logUiInteraction("drawer_item_click", toggleDrawerItem.id, z ? "on" : "off");
        String str = toggleDrawerItem.id;
        // Compares the hash first and then the string; any id other than offline_mode throws.
        if (str.hashCode() != -1822942593 || !str.equals("offline_mode")) {
            throw new AssertionError("Unhandled click on MainMenuItem.Switch: " + toggleDrawerItem.id);
        }
        boolean showRealtimeData = !z;
        // The provider may be null, and api 2 is only updated when it exists.
        if (RealtimeProviderFactory.arrivalsProvider != null) {
            RealtimeProviderFactory.arrivalsProvider.setApiEnabled(2, showRealtimeData);
        }
        // Must be written before the flag is recomputed below, since that recomputation reads this
        // preference back.
        App.getInstance().preferences.putBoolean("show_realtime_data", showRealtimeData);
        // Lets the current screen react, but only when it has registered a listener.
        if (this.activity.realtimeListener != null) {
            this.activity.realtimeListener.onRealtimeSettingChanged();
        }
        ReadWriteProperty readWriteProperty = this.offlineModeDelegate$delegate;
        KProperty kProperty = $$delegatedProperties[0];
        Boolean valueOf = Boolean.valueOf(RealtimeProviderFactory.realtimeEnabled && !App.getInstance().preferences.getBoolean("show_realtime_data", true));
        readWriteProperty.setValue(this, kProperty, valueOf);
    }

    /**
     * Menu adapter whose whole list is built once in its constructor. List order is display order,
     * and the interactive binders get the controller as their click callback.
     */
    public final class MenuAdapter extends DelegateAdapter<ListCollection<DrawerItem>> {

        public MenuAdapter() {
            registerItemBinder(new LogoAdapter());
            registerItemBinder(new SeparatorItemAdapter());
            registerItemBinder(new HeaderItemAdapter());
            registerItemBinder(new PrimaryItemAdapter(DrawerController.this));
            registerItemBinder(new SecondaryItemAdapter(DrawerController.this));
            registerItemBinder(new SwitchItemAdapter(DrawerController.this));
            registerItemBinder(new RedSwitchItemAdapter(DrawerController.this));
            registerItemBinder(new FlowAdapter(DrawerController.this));
            // Reads the theme's dark flag (false if unset) so the category icons match the drawer
            // theme; the TypedArray is recycled right after reading.
            TypedArray obtainStyledAttributes = DrawerController.this.drawerRecyclerView.getContext().obtainStyledAttributes(new int[]{R.attr.themeIsDark});
            boolean z = obtainStyledAttributes.getBoolean(0, false);
            obtainStyledAttributes.recycle();
            ArrayList arrayList = new ArrayList();
            arrayList.add(new DrawerItem.LogoItem());
            if (ConfigManager.getInformationConfig().isAnythingEnabled()) {
                arrayList.add(new DrawerItem.ImageItem("news_and_information", R.drawable.ic_drawer_news_mtrl_alpha, R.string.news_and_information, null));
            }
            arrayList.add(new DrawerItem.ImageItem("routes", R.drawable.ic_drawer_routes_mtrl_alpha, R.string.schedules, null));
            RouteCategory[] routeCategories = App.getInstance().database.getVisibleRouteCategories();
            // The category row appears only with two or more visible categories. Three categories
            // give one FlowItem with three buttons; one category gives no row, and the plain
            // routes entry stands alone.
            if (routeCategories.length > 1) {
                ArrayList<DrawerItem.ButtonItem> arrayList2 = new ArrayList<>(routeCategories.length);
                for (RouteCategory routeCategory : routeCategories) {
                    String localizedName = RouteCategoryIcons.getLocalizedName(routeCategory);
                    Drawable categoryDrawable = RouteCategoryIcons.getCategoryDrawable(DrawerController.this.drawerRecyclerView.getContext(), routeCategory, z);
                    // This prefix is what select checks before navigating.
                    String str = "routes_" + routeCategory.getNativeId();
                    arrayList2.add(new DrawerItem.ButtonItem(str, categoryDrawable, localizedName, new Screen.RoutesList(localizedName)));
                }
                arrayList.add(new DrawerItem.FlowItem("route_icons", arrayList2));
            }
            arrayList.add(new DrawerItem.ImageItem("nearby_stations", R.drawable.ic_drawer_stops_mtrl_alpha, R.string.nearby_stations, null));
            arrayList.add(new DrawerItem.DefaultImageItem("nearby_stops", 0, R.string.nearby_stops, null));
            arrayList.add(new DrawerItem.DefaultImageItem("nearby_vehicles", 0, R.string.nearby_vehicles, null));
            arrayList.add(new DrawerItem.DefaultImageItem("stops", 0, R.string.all_stops, null));
            arrayList.add(new DrawerItem.ImageItem("directions", R.drawable.ic_drawer_directions_mtrl_alpha, R.string.dashboard_planner, null));
            if (ConfigManager.getAlertsConfig().isAnythingEnabled()) {
                arrayList.add(new DrawerItem.ImageItem("distruptions", R.drawable.ic_drawer_distruptions_white_24dp, R.string.dashboard_distruptions, null));
            }
            // Maps need platform support. On the alternative path only v2 is offered; otherwise v1
            // and v2 both appear, with v2 labelled beta.
            if (CompatibilityUtils.isMapsSupportedByPlatform()) {
                if (CompatibilityUtils.shouldUseAlternativeMap()) {
                    arrayList.add(new DrawerItem.ImageItem("map_v2", R.drawable.ic_drawer_map_mtrl_alpha, R.string.dashboard_map, null));
                } else {
                    arrayList.add(new DrawerItem.ImageItem("map_v1", R.drawable.ic_drawer_map_mtrl_alpha, R.string.dashboard_map, null));
                    arrayList.add(new DrawerItem.ImageItem("map_v2", R.drawable.ic_drawer_map_mtrl_alpha, R.string.dashboard_map_beta, null));
                }
            }
            arrayList.add(new DrawerItem.SeparatorItem());
            if (RealtimeProviderFactory.realtimeEnabled) {
                // The switch exists only when realtime is enabled; it starts checked when the user
                // has turned realtime data off, matching the offline flag.
                arrayList.add(new DrawerItem.ToggleDrawerItem.ToggleItem("offline_mode", R.drawable.ic_drawer_offline_white_24dp, R.string.drawer_offline, !App.getInstance().preferences.getBoolean("show_realtime_data", true)));
            }
            arrayList.add(new DrawerItem.ImageItem("settings", R.drawable.ic_drawer_settings_mtrl_alpha, R.string.menu_settings, null));
            Drawable updatesIcon = getUpdatesIcon();
            // The initial icon reflects the current update state; refreshUpdatesIcon keeps it in
            // step later.
            arrayList.add(new DrawerItem.ImageItem("updates", R.drawable.ic_drawer_updates_mtr_alpha, R.string.menu_updates, updatesIcon));
            arrayList.add(new DrawerItem.ImageItem("regions", R.drawable.ic_drawer_regions_white_24dp, R.string.drawer_regions, null));
            if (CompatibilityUtils.isBillingSupportedByPlatform()) {
                arrayList.add(new DrawerItem.ImageItem("donation", R.drawable.ic_drawer_unlock_mtr_alpha, R.string.menu_support_donate, null));
            }
            arrayList.add(new DrawerItem.ImageItem("about", R.drawable.ic_drawer_about_mtrl_alpha, R.string.menu_about, null));
            setItems(new ListCollection<>(arrayList));
        }

        /**
         * Returns null when no updates are pending or the resource cannot be loaded. Otherwise it
         * returns the red alert icon with bounds set to its intrinsic width and height, since a
         * drawable with empty bounds draws nothing.
         */
        public final Drawable getUpdatesIcon() {
            ContentManager contentManager = ContentManager.getInstance();
            Drawable drawable = null;
            if (!contentManager.isUpdatesAvailable()) {
                return null;
            }
            Drawable drawable2 = ContextCompat.getDrawable(DrawerController.this.drawerRecyclerView.getContext(), R.drawable.ic_red_alert_24dp);
            if (drawable2 != null) {
                drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                drawable = drawable2;
            }
            return drawable;
        }
    }
}
