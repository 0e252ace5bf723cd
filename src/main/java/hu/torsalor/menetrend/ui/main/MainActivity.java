/*
 * Hosts each screen as a fragment in one container and keeps its own list of shown screens
 * (backStack) beside the fragment manager's back stack. That list is saved as fragment tags and
 * rebuilt from the restored fragments. Requests come through the static switchToView, through
 * intents (widget extras or geo: links) read by handleIntent, or from inside the activity. All of
 * them end in the instance showScreen, which builds the fragment through ScreenFragments, tags it
 * with a random UUID and calls syncBackStack. syncBackStack points currentFragment at the top
 * entry and sets the drawer toggle. onCreate also sets up the toolbar, drawer, updates receiver
 * and banner, which onDestroy releases.
 */
package hu.torsalor.menetrend.ui.main;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.UUID;
import java.util.regex.Matcher;

import app.ads.AdsManager;
import app.analytics.AnalyticsManager;
import app.drawer.DrawerController;
import app.geocode.GeoUriParser;
import app.help.HelpManager;
import app.main.listeners.Screen;
import app.model.SimpleLocation;
import app.theme.AppTheme;
import app.theme.ContentInsets;
import app.ui.base.InsetsFragment;
import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.ScrimInsetsFrameLayout;

/**
 * The main shell: toolbar, drawer and the screen fragments with their back stack. Every screen
 * switch goes through {@link #switchToView}.
 */
public class MainActivity extends AppCompatActivity implements ScrimInsetsFrameLayout.OnInsetsCallback {

    public static int companionState;
    public static int orderFlags;
    public static final int DEFAULT_STATE = 0;

    /**
     * Intent extra keys written by switchToView and read by handleIntent: kind carries the screen
     * type's label, arguments the screen bundle with extras, replace_current the flag.
     */
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_ARGUMENTS = "arguments";
    public static final String EXTRA_REPLACE_CURRENT = "replace_current";
    public static final String EXTRA_LAUNCHED_FROM_APP_WIDGET = "launched_from_app_widget";
    /**
     * Argument key for the fragment's random UUID, the same string used as its fragment manager
     * tag and its backStack entry tag.
     */
    public static final String ARG_UNIQUE_FRAGMENT_TAG = "unique_fragment_tag";

    /** One shown screen: its fragment's tag and the screen it shows. */
    public static final class BackStackEntry {
        /**
         * Fragment manager tag of the screen's fragment, and also the name of its fragment back
         * stack record for every screen after the first.
         */
        public final String tag;
        public final Screen screen;

        public BackStackEntry(String tag, Screen screen) {
            this.tag = tag;
            this.screen = screen;
        }
    }

    /** Notified when the user switches realtime data on or off in the drawer. */
    public interface RealtimeListener {
        void onRealtimeSettingChanged();
    }

    /** A dimension resource read when needed. */
    public static final class DimensionRes {
        public final int resId;

        public DimensionRes(int resId) {
            this.resId = resId;
        }

        /**
         * Reads the size in whole pixels at call time, so it follows the configuration current
         * then.
         */
        public int resolve(Context context) {
            return context.getResources().getDimensionPixelSize(resId);
        }
    }

    /**
     * Shown screens oldest first, the last one on top; appended in showScreen, rebuilt from saved
     * tags in onCreate, and read from the end by syncBackStack.
     */
    public final ArrayList<BackStackEntry> backStack = new ArrayList<>();
    /**
     * The top entry's fragment, or null when it is not found or is not an InsetsFragment; assigned
     * only in syncBackStack.
     */
    public InsetsFragment currentFragment;

    /**
     * contentInsets is the newest inset value; windowInsets and systemInsets hold what
     * refreshLayout last applied, and needsLayoutRefresh compares contentInsets with windowInsets.
     */
    public ContentInsets contentInsets = new ContentInsets();
    public ContentInsets windowInsets = new ContentInsets();
    public ContentInsets systemInsets = new ContentInsets();
    public ViewGroup contentContainer;
    public View drawerContent;
    public View bottomBar;
    public DimensionRes bottomBarHeight = new DimensionRes(R.dimen.main_bottom_bar_height);
    public View floatingButton;
    public Toolbar toolbar;

    public RealtimeListener realtimeListener;
    public DrawerController drawerController;
    public HelpManager helpManager;
    /**
     * Set to the same HelpManager as helpManager in onCreate, so both fields share one object and
     * its state.
     */
    public HelpManager announcementController;

    public int loadedDbVersion;
    /**
     * Set to true just before recreate in restartActivity and read through isDatabaseChanged.
     */
    public boolean databaseChanged;

    public boolean switchPending;
    /**
     * Main-looper handler; all of its pending messages are removed in onDestroy.
     */
    public Handler uiHandler;
    public AdView adView;
    public View adPlaceholder;
    public View adCloseButton;

    /**
     * requireActivity throws IllegalStateException for a detached fragment, and the cast fails if
     * another activity hosts it.
     */
    public static MainActivity get(Fragment fragment) {
        return (MainActivity) fragment.requireActivity();
    }

    public static MainActivity getMainActivity(Fragment fragment) {
        return get(fragment);
    }

    /**
     * Shows the screen: in this activity when the context belongs to it, else by starting it.
     * With replaceCurrent the screen takes the place of the one shown now.
     */
    public static void switchToView(Context context, Screen screen, @Nullable Bundle extras, boolean replaceCurrent) {
        // Unwraps wrapper contexts, such as a themed context from a view, until a MainActivity
        // turns up or the chain reaches a context that is not a wrapper.
        Context base = context;
        while (!(base instanceof MainActivity) && base instanceof ContextWrapper) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof MainActivity) {
            ((MainActivity) base).showScreen(screen, extras, replaceCurrent);
            return;
        }
        // Outside the activity the screen travels as intent extras: its bundle plus extras under
        // arguments and its type label under kind, which handleIntent uses when the bundle has no
        // SCREEN_KIND.
        Bundle arguments = AppExtensionsKt.toBundle(screen);
        if (extras != null) {
            arguments.putAll(extras);
        }
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a widget or a
        // service, start it.
        context.startActivity(new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_KIND, screen.getType().getLabel())
                .putExtra(EXTRA_ARGUMENTS, arguments)
                .putExtra(EXTRA_REPLACE_CURRENT, replaceCurrent));
    }

    /**
     * This one, openScreen and switchTo only forward their arguments to switchToView.
     */
    public static void showScreen(Context context, Screen screen, @Nullable Bundle extras, boolean replaceCurrent) {
        switchToView(context, screen, extras, replaceCurrent);
    }

    public static void openScreen(Context context, Screen screen, @Nullable Bundle extras, boolean replaceCurrent) {
        switchToView(context, screen, extras, replaceCurrent);
    }

    public static void switchTo(Context context, Screen screen, @Nullable Bundle extras, boolean replaceCurrent) {
        switchToView(context, screen, extras, replaceCurrent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme setting picks the dark variant, as the app's other activities do.
        if (App.getInstance().isDarkTheme()) setTheme(R.style.AppTheme_Main_Dark);
        // setTheme has to come before super.onCreate and setContentView so the inflated views take
        // the dark style.
        super.onCreate(savedInstanceState);
        // The screens' time and date formats follow the app's locale.
        app.text.format.TransitFormat.updateLocale(this);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        contentContainer = findViewById(R.id.content_container);
        drawerContent = findViewById(R.id.main_content);
        bottomBar = findViewById(R.id.bottom_bar);
        floatingButton = findViewById(R.id.floating_button);
        adPlaceholder = findViewById(R.id.ad_placeholder);
        adCloseButton = findViewById(R.id.ad_close_button);
        adPlaceholder.setOnClickListener(new app.main.listeners.ShowDonationClickListener(this));
        adCloseButton.setOnClickListener(new app.main.listeners.ShowDonationAltClickListener(this));
        uiHandler = new Handler(Looper.getMainLooper(), message -> {
            // Message 1 retries the banner after a failed first load.
            if (message.what == 1 && adView != null) {
                adView.loadAd(AdsManager.getInstance().buildAdRequest());
            }
            // Returning true marks every message as handled; messages other than 1 do nothing.
            return true;
        });
        // Sends consent choices the server has not seen yet.
        app.consent.ConsentManager.syncConsent();
        // Loads the installed timetable (App.database and the realtime providers) before a screen
        // reads it.
        hu.torsalor.menetrend.helpers.transit.ContentManager.getInstance().ensureMainDatabaseLoaded();
        // The version the screens were built on; a newer installed one asks for a restart.
        loadedDbVersion = hu.torsalor.menetrend.helpers.transit.ContentManager.getInstance().getContentVersion();
        helpManager = new HelpManager(this);
        // announcementController and helpManager are the same object.
        announcementController = helpManager;
        ((ScrimInsetsFrameLayout) drawerContent).onInsetsCallback = this;
        // Created before any screen is shown, so the first syncBackStack can set the drawer
        // toggle; syncBackStack skips the toggle while this is null.
        drawerController = new DrawerController(this, findViewById(R.id.drawer_layout), findViewById(R.id.drawer_list));
        // The drawer's updates badge follows the update checks that finish while this is open.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(updatesReceiver,
                new android.content.IntentFilter("hu.torsalor.menetrend.UPDATE_FINISHED"));
        // Needs bottomBar, looked up above, because it may hide it or add the banner to it.
        setupAds();

        if (savedInstanceState != null) {
            // The fragment manager restored the fragments; the entries follow their tags.
            ArrayList<String> tags = savedInstanceState.getStringArrayList("back_stack");
            for (String tag : tags) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                // A saved tag whose fragment did not come back is dropped, so the rebuilt list can
                // be shorter than the saved one.
                if (fragment != null) {
                    // The screen is read back from the fragment's arguments, which showScreen
                    // filled from the screen's own bundle.
                    backStack.add(new BackStackEntry(tag, AppExtensionsKt.getScreen(fragment.requireArguments())));
                }
            }
            // Sets currentFragment and the drawer toggle for the restored top entry.
            syncBackStack();
        } else {
            // On a fresh start favorites is the root, and any screen from the intent is pushed
            // above it, so Back returns to favorites.
            showScreen(new Screen.Favorites(0, null), null, false);
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent; the screen it asks for goes on
        // top of the current one.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> tags = new ArrayList<>();
        for (BackStackEntry entry : backStack) {
            tags.add(entry.tag);
        }
        // Only tags are saved; onCreate rebuilds each Screen from its restored fragment's
        // arguments.
        outState.putStringArrayList("back_stack", tags);
    }

    /** Opens the screen a widget, the launcher or a geo: link asks for. */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        // geo: links are handled first; one that cannot be parsed opens nothing, and any other
        // extras on that intent are ignored.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null && "geo".equals(data.getScheme())) {
            Screen.Map map = parseGeoUri(data.toString());
            if (map != null) {
                showScreen(map, null, false);
            }
            return;
        }
        Bundle arguments = intent.getBundleExtra(EXTRA_ARGUMENTS);
        String kind = intent.getStringExtra(EXTRA_KIND);
        // An intent with neither extra, such as a plain launcher start, leaves the current screen
        // as it is.
        if (arguments == null && kind == null) {
            return;
        }
        if (arguments == null) {
            arguments = new Bundle();
        }
        // The kind extra fills in only when the bundle has no SCREEN_KIND of its own, so the
        // bundle's kind wins.
        if (kind != null && !arguments.containsKey(AppExtensionsKt.SCREEN_KIND)) {
            arguments.putString(AppExtensionsKt.SCREEN_KIND, kind);
        }
        Screen screen = AppExtensionsKt.getScreen(arguments);
        // The whole bundle also goes in as extras, so keys beyond the screen's own reach the
        // fragment's arguments.
        showScreen(screen, arguments, intent.getBooleanExtra(EXTRA_REPLACE_CURRENT, false));
    }

    /** The map screen of a geo: URI (coordinates or an address, optional zoom), or null. */
    @Nullable
    public static Screen.Map parseGeoUri(String uri) {
        // The whole string must match; group 1 is parsed as the location and group 2, when
        // present, is split on & into parameters.
        Matcher matcher = GeoUriParser.INSTANCE.getGEO_PATTERN().matcher(uri);
        if (!matcher.matches()) {
            return null;
        }
        // Starts at zero coordinates and zoom 0; a zoom of 0 later means no zoom was given.
        GeoUriParser.GeoResult result = new GeoUriParser.GeoResult(0.0, 0.0, 0.0, null, 0);
        boolean found = GeoUriParser.INSTANCE.parse(result, matcher.group(1));
        String query = matcher.group(2);
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("q=")) {
                    // parse is called before the || so it still runs when found is already true;
                    // found stays true once any part parsed.
                    found = GeoUriParser.INSTANCE.parse(result, part.substring(2)) || found;
                } else if (part.startsWith("z=")) {
                    try {
                        // A z= value that is not a number is ignored and leaves the zoom as it
                        // was.
                        result.setZoom(Integer.parseInt(part.substring(2)));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        // Neither group 1 nor any q= parsed, so there is no map to show and handleIntent opens
        // nothing.
        if (!found) {
            return null;
        }
        // Exactly 0,0 counts as no coordinates, so a link like geo:0,0?q=... opens the map with
        // only the address parse stored.
        boolean hasLocation = result.getLatitude() != 0.0 || result.getLongitude() != 0.0;
        return new Screen.Map("overview", null, null, null, null, null, null,
                hasLocation ? new SimpleLocation(result.getLatitude(), result.getLongitude()) : null,
                result.getAddress(), result.getZoom() != 0 ? result.getZoom() : null);
    }

    /** The one screen switch behind switchToView, showScreen, openScreen and switchTo. */
    public void showScreen(Screen screen, @Nullable Bundle extras, boolean replaceCurrent) {
        // The screen's own keys come first; extras with the same key replace them.
        Bundle arguments = AppExtensionsKt.toBundle(screen);
        if (extras != null) {
            arguments.putAll(extras);
        }
        // A fresh UUID per switch gives the same screen opened twice separate fragments and
        // separate entries.
        String tag = UUID.randomUUID().toString();
        arguments.putString(ARG_UNIQUE_FRAGMENT_TAG, tag);
        InsetsFragment fragment = ScreenFragments.create(screen.getType(), arguments);
        if (fragment == null) {
            // No fragment serves this screen in the build yet.
            return;
        }
        // Arguments are set on whatever the factory returned, so a factory need not set them
        // itself.
        fragment.setArguments(arguments);
        AnalyticsManager.instance.setCurrentScreen(this, screen.getType().getLabel(), null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // When only the first screen is shown there is no fragment record to pop, and the new
        // fragment's replace still takes its place in the container.
        if (replaceCurrent && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
        backStack.add(new BackStackEntry(tag, screen));
        // The first screen is committed at once with no back stack record, so Back on it reaches
        // the default handling. Later screens are recorded under their tag.
        if (backStack.size() == 1) {
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, tag).commitNow();
        } else {
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, tag).addToBackStack(tag).commit();
            // Runs the commit now so syncBackStack's findFragmentByTag already sees the new
            // fragment.
            fragmentManager.executePendingTransactions();
        }
        syncBackStack();
    }

    /** Back to the favorites root, dropping every screen above it. */
    public void resetToRoot() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // Popping inclusive from the first record removes every record, leaving the fragment
            // committed without one.
            fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Favorites is pushed only when the first entry is something else or the list is empty,
        // replacing the current screen.
        if (backStack.isEmpty() || !(backStack.get(0).screen instanceof Screen.Favorites)) {
            showScreen(new Screen.Favorites(0, null), null, true);
        }
    }

    /** Rebuilds the activity and its screens, e.g. after the timetable database changed. */
    public void restartActivity() {
        databaseChanged = true;
        // recreate rebuilds through onCreate with the saved state, so the screens come back from
        // their saved tags.
        recreate();
    }

    public boolean isDatabaseChanged() {
        return databaseChanged;
    }

    /** Points currentFragment at the top entry and refreshes what depends on it. */
    public void syncBackStack() {
        // Cleared first, so a top entry with no matching InsetsFragment leaves it null.
        currentFragment = null;
        if (!backStack.isEmpty()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(backStack.get(backStack.size() - 1).tag);
            if (fragment instanceof InsetsFragment) {
                currentFragment = (InsetsFragment) fragment;
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (drawerController != null) {
            // The root screen's home button opens the drawer; deeper screens show Up.
            drawerController.drawerToggle.setDrawerIndicatorEnabled(backStack.size() <= 1);
            drawerController.drawerToggle.syncState();
        }
        // Rebuilds the menu so onCreateOptionsMenu checks the new currentFragment's presenter.
        invalidateOptionsMenu();
    }

    /** Padding the screens give their content: the bottom inset and the bottom bar stay clear. */
    public ContentInsets getContentPadding() {
        int bottom = contentInsets.bottom;
        if (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE) {
            // A visible bar's layout height replaces the inset rather than adding to it: with an
            // inset of 48 px and a bar 150 px high, bottom is 150.
            bottom = bottomBar.getLayoutParams().height;
        }
        return new ContentInsets(0, 0, 0, bottom);
    }

    public boolean needsLayoutRefresh() {
        return !contentInsets.equals(windowInsets);
    }

    public void refreshLayout() {
        // Both now refer to the contentInsets object, so needsLayoutRefresh is false until new
        // insets arrive.
        windowInsets = contentInsets;
        systemInsets = contentInsets;
        // Skipped while the fragment has no view yet.
        if (currentFragment != null && currentFragment.getView() != null) {
            currentFragment.applyInsets(getContentPadding());
        }
    }

    /** The screen's colours on the toolbar, bars and background (light or dark style). */
    public void applyTheme(AppTheme theme) {
        AppTheme.Style style = App.getInstance().isDarkTheme() ? theme.darkStyle : theme.lightStyle;
        contentContainer.setBackgroundColor(style.background.color);
        if (style.toolbar != null) {
            toolbar.setBackgroundColor(style.toolbar.color);
            toolbar.setTitle(style.toolbar.title);
            toolbar.setSubtitle(style.toolbar.subTitle);
            // -1 keeps the toolbar's current title colour.
            if (style.toolbar.textColor != -1) {
                toolbar.setTitleTextColor(style.toolbar.textColor);
            }
        }
    }

    /** The main banner at the bottom; the placeholder stands in while it fails to load. */
    public void setupAds() {
        String adUnitId = AdsManager.getInstance().getAdUnitId("banner");
        // With no unit id or no ad consent the whole bar is hidden, so getContentPadding falls
        // back to the bottom inset.
        if (adUnitId == null || !app.consent.ConsentManager.isAdsAllowed(false)) {
            bottomBar.setVisibility(View.GONE);
            return;
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new app.main.listeners.MainAdListener(this));
        ((FrameLayout) bottomBar).addView(adView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.loadAd(AdsManager.getInstance().buildAdRequest());
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, for the local UPDATE_FINISHED
     * broadcast.
     */
    public final android.content.BroadcastReceiver updatesReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            drawerController.refreshUpdatesIcon();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on each resume as well as on each broadcast.
        drawerController.refreshUpdatesIcon();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then pops one fragment record, and only then falls to
        // the default handling.
        if (drawerController != null && drawerController.isDrawerOpen()) {
            drawerController.closeDrawer();
            return;
        }
        // The first screen has no fragment record, so Back there goes to super.onBackPressed.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // A screen that can be kept as a favourite offers it in the toolbar.
        if (currentFragment != null && currentFragment.createPresenter() != null) {
            menu.add(android.view.Menu.NONE, R.id.main_favorite, 100, R.string.favorites)
                    .setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.main_favorite) {
            showFavoriteDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // On the root screen the home button opens the drawer; deeper screens go back as Back
        // does.
        if (backStack.size() <= 1) {
            drawerController.drawerLayout.openDrawer(drawerController.drawerRecyclerView);
            return true;
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(updatesReceiver);
        if (uiHandler != null) {
            // A null token removes every pending message, so a queued banner retry cannot reach
            // the destroyed AdView.
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    // Favourites (#13): the favourite menu's dialog (FavoriteDialogListener: add, replace,
    // delete), adding the current screen, and the undo snackbar.
    public void showFavoriteDialog() {
        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(R.string.favorites)
                .setItems(R.array.favorite_dialog_items, new app.main.listeners.FavoriteDialogListener(this)).show();
    }

    public void addToFavorites() {
        Object favorite = currentFragment != null ? currentFragment.createPresenter() : null;
        // Only a presenter that is a Favorite can be saved; anything else, or no screen, shows a
        // toast.
        if (!(favorite instanceof app.favorite.stop.Favorite)) {
            android.widget.Toast.makeText(this, R.string.cannot_add_screen_to_favorites, android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        long favoriteId = ((app.favorite.stop.Favorite) favorite).getProperties().id;
        // The root folder has id 0 and an empty name; it is loaded, or created when missing.
        app.favorite.stop.FavoriteFolder root = app.favorites.FavoritesManager.INSTANCE.loadOrCreateFolder(0L, "");
        root.add((app.favorite.stop.Favorite) favorite);
        Bundle extras = currentFragment.getArguments();
        // The group and id go into the current fragment's arguments, which are passed with the
        // folder and id to the undo listener.
        extras.putLong("favorite_group", 0L);
        extras.putLong("favorite_id", favoriteId);
        showSnackbar(R.string.favorite_added, new app.main.listeners.AddFavoriteClickListener(this, root, favoriteId, extras));
        // Rebuilds the menu after the add.
        invalidateOptionsMenu();
    }

    public void showSnackbar(int textRes, View.OnClickListener undo) {
        // The undo action runs the given listener while the long snackbar is shown.
        com.google.android.material.snackbar.Snackbar.make(contentContainer, textRes, com.google.android.material.snackbar.Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, undo).show();
    }
}
