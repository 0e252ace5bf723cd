/*
 * Shows one folder of saved favorites as a list with live departure details, with optional banner,
 * database-notice, location-permission, loading and empty rows stacked above the favorites. A
 * DepartureViewModel owns a WrappedFavorites session. The fragment observes the view model's
 * LoadState, registers itself as the current session's listener, and pushes copies of the
 * session's items into FavoritesAdapter through a diff, while FavoriteSelectionPresenter drives
 * edit mode, selection and dragging. onCreate must run before onCreateView because the adapter's
 * binders read the formatters and the screen, and onResume and onPause pair session start and stop
 * with registering and unregistering the update receiver. Import and export use a system document
 * picker when one resolves and otherwise a file-path dialog; both report back through onImported
 * and onExported, where a result of 0 means success.
 */
package app.departures.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.colorpicker.ColorPickerDialog
import app.colorpicker.FavoriteSettingsDialogFragment
import app.drawer.DrawerCloseTask
import app.favorites.actions.FavoriteDragCallback
import app.favorites.actions.FavoriteSelectionPresenter
import app.favorites.actions.FavoritesFileManager
import app.favorites.actions.ImportFavoritesTask
import app.favorites.actions.ExportFavoritesListener
import app.favorites.actions.ImportFavoritesListener
import app.favorites.data.FavoriteItem
import app.favorites.data.WrappedFavorites
import app.favorite.stop.StopSearchFavorite
import app.favorite.stop.FolderFavorite
import app.favorite.stop.SeparatorFavorite
import app.favorite.stop.DirectionsFavorite
import app.favorite.stop.RouteFavorite
import app.favorite.stop.RouteSearchFavorite
import app.favorite.stop.StopFavorite
import app.favorites.FavoriteMapper
import app.favorites.FavoritesManager
import app.analytics.AnalyticsManager
import app.permission.LocationPermission
import app.main.listeners.Screen
import app.config.ConfigManager
import app.notice.DbNotice
import app.theme.ThemeHelper
import app.ui.base.InsetsFragment
import app.ui.binding.ClippingListBinding
import app.ui.listener.BannerListener
import app.ui.listener.ItemListener
import app.ui.listener.RefreshListener
import app.ui.listener.StopListener
import ui.common.LambdaViewModelFactory
import app.decor.HighlightDecoration as ItemDecorationSeparator
import app.decor.DividerDecoration
import app.decor.SpacingDecoration.OffsetProvider
import app.ui.decorations.SeparatorDecoration.PositionFilter
import app.decor.HighlightDecoration.Callback as SelectedFilter
import app.ui.decorations.SeparatorDecoration
import app.decor.SpacingDecoration as SpaceDecoration
import app.ui.diff.ItemDiffCallback
import app.ui.favorites.binders.FolderBinder
import app.ui.favorites.binders.SeparatorBinder
import app.adapters.AnnouncementBannerAdapter
import app.adapters.LocationPermissionAdapter
import app.adapters.NotificationAdapter
import app.recycler.adapter.DelegateAdapter
import app.recycler.adapter.ItemBinder
import app.recycler.adapter.ItemViewHolder
import app.graph.node.CompositeCollection
import app.graph.node.MutableListCollection
import app.graph.node.SingleItemCollection
import app.util.getScreen
import app.util.toPixels as dpToPx
import app.util.showConfirmationDialog
import common.showInputDialog
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.config.entities.AnnouncementConfig.BannerConfig
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentManager
import hu.torsalor.menetrend.ui.common.recycler.binders.favorites.DetailedFavoriteItemBinder
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.secondary.updates.UpdateActivity
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Calendar

class FavoritesFragment : InsetsFragment(),
                          SwipeRefreshLayout.OnRefreshListener,
                          ItemListener,
                          FavoriteSettingsDialogFragment.Listener,
                          FavoritesFileManager.FileOperationCallback,
                          BannerListener,
                          FavoriteSelectionPresenter.FavoriteSelectionCallback,
                          WrappedFavorites.Listener,
                          ColorPickerDialog.ColorSelectedListener,
                          RefreshListener,
                          StopListener {
    /**
     * Built with this fragment as its callback. onActivityResult reports export and import results
     * through helper.callback, so those results reach onExported and onImported.
     */
    private val importExportHelper = FavoritesFileManager(this)
    /**
     * Its changed flag is read throughout this class as "edit mode is active". Its folder is kept
     * in step with favoriteList by the state observer in onViewCreated.
     */
    private val editModeController = FavoriteSelectionPresenter(this, this)
    private val locationPermission = LocationPermission()

    /**
     * Created in onCreateView, so any use before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: FavoritesAdapter
    private lateinit var favoriteTitleFormatter: ServiceHolder
    private lateinit var favoriteDetailsFormatter: DepartureTextBuilder

    /**
     * The session this fragment is currently registered on as a listener. It is null while the
     * view model's state is Empty.
     */
    @JvmField var favoriteList: WrappedFavorites? = null
    private lateinit var screen: Screen.Favorites
    private var viewModel: DepartureViewModel? = null
    @JvmField var binding: ClippingListBinding? = null
    /**
     * The banner currently placed in the adapter. Both banner callbacks act on this field rather
     * than on their item argument, and they do nothing when it is null.
     */
    private var banner: BannerConfig? = null

    init {
        // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onItemClick2(item: FavoriteItem) {
        // While in edit mode, a tap only toggles the item and refreshes the action mode. It
        // never navigates.
        val editModeChanged = editModeController.changed
        if (editModeChanged) {
            editModeController.selection.toggle(item)
            editModeController.actionMode!!.invalidate()
        }
        if (editModeChanged) return

        // The click is logged before the validity check, so taps on invalid favorites are counted
        // too.
        val favoriteType = FavoriteMapper.typeName(item.favorite)
        (AnalyticsManager.instance).logListItemClick(favoriteType)
        if (!item.favorite.isValid) return
        // A folder opens another Favorites screen for its groupId. A separator matches neither
        // branch, so tapping it does nothing after the click is logged.
        if (item.favorite is FolderFavorite) {
            item.favorite.run {
                val screen = Screen.Favorites(this.groupId, properties.name)
                MainActivity.switchToView(activity, screen, null, false)
            }
        } else if (item.favorite !is SeparatorFavorite) {
            // Any other favorite must map to a navigation request; a null mapping is treated as a
            // programming error and throws.
            val request = FavoriteMapper.toNavigationRequest(item.favorite) ?: throw AssertionError("Unhandled favorite class in click listener: ${item.favorite.type}")
            Bundle().apply {
                // Passes the folder and favorite ids to the target screen. This requires
                // favoriteList to be set, which the earlier validity path does not check.
                putLong("favorite_group", favoriteList!!.favoriteFolder.id)
                putLong("favorite_id", item.favorite.properties.id)
            }
                    .let { MainActivity.switchToView(activity, request, it, false) }
        }
    }

    override fun onItemLongClick(item: FavoriteItem): Boolean {
        // Converts the favorite's class into the label sent to analytics; unknown classes are
        // logged as "invalid".
        val favoriteType = when (item.favorite) {
            is FolderFavorite -> "favorites"
            is SeparatorFavorite -> "separator"
            is DirectionsFavorite -> "planner"
            is RouteFavorite -> "route"
            is RouteSearchFavorite -> "routes"
            is StopFavorite -> "stop"
            is StopSearchFavorite -> "stops"
            else -> "invalid"
        }
        (AnalyticsManager.instance).logListItemLongClick(favoriteType)
        // A long press enters edit mode only if it is not already active. It then uses select
        // rather than toggle, so a second long press on a selected item leaves it selected.
        editModeController.apply {
            if (!changed) {
                startActionMode()
            }
            selection.select(item)
            actionMode?.invalidate()
        }
        // Returning true consumes the long press, so no click is delivered for the same gesture.
        return true
    }

    override fun onDataChanged() {
        // A fresh list copy is diffed against the adapter's current rows. Later changes to the
        // session's own list do not reach the adapter until the next call.
        adapter.items.applyListChange(favoriteList!!.items.toMutableList(), adapter.diffHelper, true, null)
        updateViews()
    }

    override fun onItemDurationChanged(item: FavoriteItem, duration: Long) {
        // Reschedules the session's next refresh after the given duration. This does nothing while
        // no view model or session exists.
        viewModel?.session?.scheduleNextUpdate(duration)
    }

    override fun onItemPayloadChanged(position: Int, payload: Any) {
        // Changes one favorite row with a payload so the binder can do a partial rebind. The
        // position is relative to the favorites collection, not to the whole list.
        adapter.items.onChanged(position, 1, payload)
    }

    override fun onResume() {
        super.onResume()

        updateToolbarTitle()

        // Banners are only considered when hasNoId is true; otherwise the banner row keeps
        // whatever state it had.
        if (viewModel?.hasNoId == true) {
            val newBanner = ConfigManager.getAnnouncementConfig().banner

            // The cooldown is in seconds. With cooldown 3600 and a last-shown time T, the banner
            // shows again once the current time reaches T + 3,600,000 ms. A token that was never
            // stored reads 0, so a visible banner always passes.
            if (newBanner.isVisible && App.getInstance().defaultPrefs.getLong("announcement_banner_last_shown_${newBanner.token}", 0)
                    <= System.currentTimeMillis() - newBanner.cooldown.toLong() * 1000) {
                adapter.bannerHolder.replaceItem(newBanner)
                banner = newBanner
            } else {
                adapter.bannerHolder.clear()
                banner = null
            }
        }

        updateNotification()

        viewModel?.run {
            resumed = true
            val currentSession = session
            // retryCount holds the folder's modificationCount recorded in onPause, so a mismatch
            // means the folder was edited while this screen was not resumed.
            if (currentSession != null && retryCount != currentSession.favoriteFolder.modificationCount) {
                // The folder was modified while paused: start a fresh session on it
                val folder = currentSession.favoriteFolder
                retryCount = folder.modificationCount
                val newSession = WrappedFavorites(viewModelScope, folder)
                loaded = true
                // refreshing makes the Loaded observer open the settings dialog. It is only set
                // for a non-empty folder before the dialog has ever been shown.
                refreshing = !folder.isEmpty() && !App.getInstance().defaultPrefs.getBoolean("favorites_settings_pane_shown", false)
                // hasError makes the Loaded observer close the drawer and bump
                // drawer_open_counter. That only happens for the empty root folder while the
                // counter is below 2.
                hasError = folder.isRoot() && folder.isEmpty() && App.getInstance().defaultPrefs.getInt("drawer_open_counter", 0) < 2
                initialized = folder.isRoot()
                session = newSession
                // Publishing the new state runs the onViewCreated observer, which moves the
                // listener from the old session to this one.
                state.value = LoadState.Loaded(newSession)
                newSession.start()
            } else {
                // Same folder as before: only re-sync the relative-times setting, which may have
                // changed elsewhere, and restart the existing session.
                val newRelativeTimes = (App.getInstance()).defaultPrefs.getBoolean("show_relative_times", true)
                if (showRelativeTimes.value != newRelativeTimes) {
                    showRelativeTimes.value = newRelativeTimes
                    // Expired entries are recomputed so their texts switch between relative and
                    // absolute times.
                    session?.refreshExpired()
                }
                session?.start()
            }
        }

        // Paired with the unregister in onPause, so update broadcasts are only handled while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(updateReceiver, IntentFilter("hu.torsalor.menetrend.UPDATE_FINISHED"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model lives in this fragment's own store. The factory lambda only runs when no
        // instance exists yet, so the folder id and name from the first creation survive
        // configuration changes.
        viewModel = ViewModelProvider(viewModelStore, LambdaViewModelFactory<DepartureViewModel> { DepartureViewModel(screen.folderId, screen.folderName) })
                .get(DepartureViewModel::class.java)
        viewModel!!.state.observe(viewLifecycleOwner, Observer { newState ->
            when (newState) {
                is LoadState.Empty -> {
                    // Detaching first keeps a session that is no longer shown from calling
                    // onDataChanged and the other listener methods.
                    favoriteList?.run {
                        removeListener(this@FavoritesFragment)
                        editModeController.folder = null
                    }
                    favoriteList = null
                    updateViews()
                }
                is LoadState.Loaded -> {
                    // This cast fails with ClassCastException if a Loaded state ever carries
                    // another type.
                    val newFavoriteList = newState.value as WrappedFavorites
                    // The old session is detached before the new one is attached, so the fragment
                    // never listens to two sessions at once.
                    favoriteList?.run {
                        removeListener(this@FavoritesFragment)
                        editModeController.folder = null
                    }
                    favoriteList = newFavoriteList
                    editModeController.folder = newFavoriteList
                    newFavoriteList.addListener(this@FavoritesFragment)

                    adapter.apply {
                        items.applyListChange(newFavoriteList.items.toMutableList(), diffHelper, true, null)
                    }
                    updateViews()
                    updateToolbarTitle()
                    // Rebuilds the menu so the edit and settings items follow the new loaded flag.
                    activity?.invalidateOptionsMenu()
                    if (viewModel?.refreshing == true) {
                        showSettingsDialog()
                    }
                    if (viewModel?.hasError == true) {
                        (activity as MainActivity).run {
                            if (!isFinishing) {
                                drawerController?.run {
                                    drawerLayout.postDelayed(DrawerCloseTask(this), 250)
                                }
                            }
                        }
                        viewModel?.let {
                            // The flag is cleared at once, and the counter increase counts toward
                            // the limit of 2 checked in onResume.
                            it.hasError = false
                            val openCount = App.getInstance().defaultPrefs.getInt("drawer_open_counter", 0)
                            App.getInstance().defaultPrefs.putInt("drawer_open_counter", openCount + 1)
                        }
                    }
                    binding?.run {
                        // Posting defers the task until after the pending layout of the newly
                        // diffed rows.
                        recyclerView.post(DisableAnimationsTask(this@FavoritesFragment))
                    }
                }
            }
        })
        viewModel!!.apply {
            showRelativeTimes.observe(viewLifecycleOwner, Observer {
                // The shared details formatter is switched first; then every favorite row gets a
                // details-only payload rebind.
                favoriteDetailsFormatter.relative = it
                adapter.items.notifyAllChanged("PAYLOAD_UPDATE_DETAILS")
            })
            // The swipe spinner follows the view model's loading flag; this can be null before the
            // binding exists.
            loading.observe(viewLifecycleOwner, Observer { binding?.swipeRefresh?.isRefreshing = it })
        }
    }

    /**
     * Only the root folder (id 0) reports swipe as enabled. As a side effect it scrolls the list
     * back to the top.
     */
    override fun isSwipeEnabled(): Boolean = when {
        screen.folderId == 0L -> {
            binding?.recyclerView?.scrollToPosition(0)
            true
        }
        else -> false
    }

    private fun updateViews() {
        val viewModel = viewModel ?: throw AssertionError("Not attached to ViewModel")
        val loaded = viewModel.loaded

        // A missing session and a session with no items are treated the same.
        val emptyList = favoriteList?.items.let {
            it == null || it.isEmpty()
        }
        val editMode = editModeController.changed
        val uninitialized = viewModel.hasNoId

        binding?.swipeRefresh?.apply {
            // Pull-to-refresh needs loaded data, at least one favorite and no edit mode. For
            // example, an empty loaded folder disables it and shows the empty row instead.
            val enabled = loaded && !emptyList && !editMode
            isEnabled = enabled
        }
        adapter.loadingItem.apply {
            // Before loading completes only the loading row is enabled; after that the empty row
            // replaces it when there are no items.
            this.enabled = !loaded
        }
        adapter.emptyItem.apply {
            this.enabled = loaded && emptyList
        }
        // The permission row appears only on the hasNoId screen while location permission is still
        // missing.
        adapter.locationPermissionItem.enabled = (uninitialized && !(locationPermission.hasLocationPermission()))
    }

    override fun onSelectionStarted() {
        adapter.refreshEditMode()
        updateViews()
    }

    override fun onSelectionFinished() {
        adapter.refreshEditMode()
        updateViews()
    }

    override fun onRefresh() {
        // Whatever the permission result, updateViews re-evaluates the permission row.
        locationPermission.request(this@FavoritesFragment, object : LocationPermission.PermissionCallback {
            override fun onResult(success: Boolean) {
                updateViews()
            }
        })
    }

    private fun updateToolbarTitle() {
        val viewModel = viewModel ?: throw AssertionError("Not attached to ViewModel")
        val context = requireContext()

        // Prefers the live session's folder name and falls back to the view model's label. A
        // folder named "Work" gives the favorites string followed by " - Work"; a null or empty
        // name gives the bare string.
        val folderName: String? = viewModel.session?.favoriteFolder?.name ?: viewModel.label
        val title: String = context.getString(R.string.favorites).let {
            if (!(folderName.isNullOrEmpty())) {
                "$it - $folderName"
            } else {
                it
            }
        }

        ThemeHelper(this).applyPrimaryTheme(title, null)
    }

    /**
     * Wired to the swipe gesture. Unlike onRefreshClicked, it also logs the refresh to analytics.
     */
    fun onRefreshRequested() {
        AnalyticsManager.instance.logRefresh()
        viewModel?.refresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        favoriteTitleFormatter = ServiceHolder()

        favoriteDetailsFormatter = DepartureTextBuilder()

        // The cast throws if the arguments describe any screen other than Favorites.
        screen = getScreen(requireArguments()) as Screen.Favorites
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_favorites, container, false).also { rootView ->
                binding = ClippingListBinding.bind(rootView).also { b ->
                    b.root.apply {
                        // Applies the activity's content padding to the root view, which requires
                        // the host to be a MainActivity.
                        val insets = (activity as MainActivity).contentPadding
                        setPadding(insets.left, insets.top, insets.right, insets.bottom)
                    }
                    b.swipeRefresh.apply {
                        setColorSchemeResources(R.color.blue_500, R.color.green_500, R.color.amber_500, R.color.lime_500)
                        setOnRefreshListener { onRefreshRequested() }
                    }
                    b.recyclerView.apply {
                        layoutManager = LinearLayoutManager(inflater.context)
                        setViewClippingEnabled(true)
                        setHasFixedSize(true)
                        // Without an item animator, diffed changes appear without animation.
                        itemAnimator = null

                        addItemDecoration(ItemDecorationSeparator(context))
                        addItemDecoration(SeparatorDecoration(context))
                        addItemDecoration(DividerDecoration(context))

                        // The presenter needs the recycler and the touch helper for dragging.
                        // onViewHolderClick relies on the helper being set here.
                        editModeController.apply {
                            recyclerView = b.recyclerView
                            itemTouchHelper = ItemTouchHelper(FavoriteDragCallback(this, 3, 8, 3f)).apply {
                                attachToRecyclerView(b.recyclerView)
                            }
                        }

                        addItemDecoration(SpaceDecoration(context))

                        // The adapter is built only now because its binders read screen and both
                        // formatters, which onCreate sets.
                        this@FavoritesFragment.adapter = FavoritesAdapter()

                        b.recyclerView.adapter = this@FavoritesFragment.adapter
                    }
                }
                // The binder holds these same formatter objects, so the settings made here after
                // the adapter was built still reach it.
                favoriteTitleFormatter.apply {
                    database = (App.getInstance()).database
                    context = inflater.context
                }
                favoriteDetailsFormatter.apply {
                    context = inflater.context
                    // Attribute indices follow the array order (main, secondary, badge, realtime),
                    // and black is the fallback when a theme lacks one.
                    inflater.context.obtainStyledAttributes(null, intArrayOf(
                            R.attr.textColorMain,
                            R.attr.textColorSecondary,
                            R.attr.textColorBadge,
                            R.attr.textColorRealtime
                    ), 0, 0).apply {
                        val mainColor = getColor((0), Color.BLACK)
                        val secondaryColor = getColor((1), Color.BLACK)
                        val badgeColor = getColor((2), Color.BLACK)
                        val realtimeColor = getColor((3), Color.BLACK)
                        // Subtracting 0x60000000 lowers the alpha byte by 0x60, so an opaque
                        // 0xFF-alpha color becomes 0x9F alpha; subtracting 0x20000000 gives 0xDF
                        // alpha. The order of this array is what the formatter indexes.
                        colors = intArrayOf(
                                secondaryColor, secondaryColor - 0x60000000, mainColor - 0x20000000,
                                realtimeColor, realtimeColor - 0x60000000,
                                realtimeColor - 0x20000000, badgeColor
                        )
                        // Returns the TypedArray to the framework; its values must not be read
                        // after this.
                        recycle()
                    }
                }
            }

    override fun onExported(resId: Int) {
        // A result of 0 means success and shows the standard message; any other value is itself
        // the message resource id.
        Toast.makeText(activity,
                if (resId == 0) {
                    R.string.favorites_export_successful
                } else resId, Toast.LENGTH_SHORT).show()
    }

    override fun onBannerDismissed(item: BannerConfig) {
        banner?.let { banner ->
            if (banner.dismissable) {
                // Non-dismissable banners stay in place; only dismissable ones are cleared and
                // record their cooldown start.
                adapter.bannerHolder.clear()
                // A dismissed banner is hidden, and the time starts the cooldown used in onResume.
                App.getInstance().defaultPrefs.putLong("announcement_banner_last_shown_${banner.token}", System.currentTimeMillis())
            }
        }
    }

    override fun onBannerDetailsClicked(item: BannerConfig) {
        banner?.let { banner ->
            if (banner.dismissable) {
                adapter.bannerHolder.clear()
                App.getInstance().defaultPrefs.putLong("announcement_banner_last_shown_${banner.token}", System.currentTimeMillis())
            }

            // The link comes from the banner's detailsUrl via currentOrDefault.
            val intent = Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(banner.detailsUrl.currentOrDefault()) }
            // Prefer opening the link in this app when it can handle it
            for (info in (App.getInstance()).packageManager.queryIntentActivities(intent, 0)) {
                if ("hu.torsalor.menetrend.debrecen" == info.activityInfo.packageName) {
                    intent.setPackage("hu.torsalor.menetrend.debrecen")
                    break
                }
            }
            // When no activity resolves the intent, startActivity throws
            // ActivityNotFoundException; that is not caught here.
            startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()

        // Unregistering here matches the registration in onResume.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver)

        viewModel?.apply {
            resumed = false
            // Records the folder's modificationCount so that onResume can detect edits made while
            // paused. If there is no session, the previous value is kept.
            retryCount = session?.let {
                it.favoriteFolder?.modificationCount
            } ?: retryCount

            // Stops the session's updates; onResume starts it again or replaces it.
            session?.stop()
        }
    }

    override fun onViewHolderClick(holder: RecyclerView.ViewHolder) {
        // Starts a manual drag. The helper is set in onCreateView, so this throws if called before
        // the view exists.
        editModeController.itemTouchHelper!!.run { startDrag(holder) }
    }

    override fun onImportClicked() {
        val helper = importExportHelper
        // The document picker is only tried on KitKat and later. The early return skips the
        // file-path dialog when the picker launches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "application/zip"
                // resolveActivity returns null when no app handles the intent, and in that case
                // the code falls through to the dialog.
                if (resolveActivity(requireContext().packageManager) != null) {
                    startActivityForResult(this, 123)
                    return
                }
            }
        }
        // No document picker available: ask for a file path instead
        val defaultImportPath = File(Environment.getExternalStorageDirectory(),
                "${(App.getInstance()).edition}-favorites.zip").absolutePath
        showInputDialog(requireContext(), R.string.menu_import, R.string.input_filename_title,
                defaultImportPath, R.string.button_import, ImportFavoritesListener(helper, this))
    }

    override fun onExportClicked() {
        // Exporting an empty favorites set only shows a toast.
        if (!FavoritesManager.isFavoritesEmpty()) {
            val helper = importExportHelper
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                    putExtra(Intent.EXTRA_TITLE, "${(App.getInstance()).edition}-favorites")
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "application/zip"
                    if (resolveActivity(requireContext().packageManager) != null) {
                        // The result comes back in onActivityResult under request code 124.
                        startActivityForResult(this, 124)
                        return
                    }
                }
            }
            // No document creator available: ask for a file path instead
            val defaultExportPath = File(Environment.getExternalStorageDirectory(),
                    "${(App.getInstance()).edition}-favorites.zip").absolutePath
            showInputDialog(requireContext(), R.string.menu_export, R.string.input_filename_title,
                    defaultExportPath, R.string.button_export,
                    ExportFavoritesListener(helper, this))
        } else {
            Toast.makeText(activity, R.string.nothing_to_export, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onImported(resId: Int) {
        Toast
                .makeText(activity, if
                    (resId == 0) {
                    (activity as MainActivity).resetToRoot()
                    R.string.favorites_import_successful
                } else resId,
                        if (resId == 0) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        val helper = importExportHelper
        // 123: file picked for import, 124: destination picked for export
        if (requestCode != 123) {
            // Cancelled export picks and unknown request codes are ignored.
            if (requestCode != 124 || resultCode != Activity.RESULT_OK) {
                return
            }
            val uri = resultData!!.data!!
            try {
                // FileNotFoundException from opening the stream is caught below and reported as a
                // missing file.
                val stream = (App.getInstance()).contentResolver.openOutputStream(uri)!!
                val result: Int
                try {
                    result = FavoritesManager.exportFavorites(stream)
                } finally {
                    try {
                        stream.close()
                    } catch (ignored: IOException) {
                    }
                }
                // The export result code is passed on as it is; 0 means success in onExported.
                helper.callback.onExported(result)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                helper.callback.onExported(R.string.the_selected_file_does_not_exists)
            }

            return
        }
        // Import branch: a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            val finalResult = resultData!!.data!!
            try {
                val stream = (App.getInstance()).contentResolver.openInputStream(finalResult)!!

                // If favorites already exist, the import needs confirmation because it replaces
                // them, and the open stream is handed to ImportFavoritesTask. With no existing
                // favorites it imports right away.
                if (!FavoritesManager.isFavoritesEmpty()) {
                    showConfirmationDialog(requireContext(), R.string.menu_import,
                            R.string.import_overwrite_confirmation,
                            ImportFavoritesTask(helper, stream))
                } else {
                    helper.callback.onImported(helper.importFavorites(stream))
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                helper.callback.onImported(R.string.the_selected_file_does_not_exists)
            }
        }
    }

    override fun onRelativeTimesToggled(newState: Boolean) {
        viewModel?.let {
            (App.getInstance()).defaultPrefs.putBoolean("show_relative_times", newState)
            // Setting the LiveData runs the observer from onViewCreated, which switches the
            // formatter and rebinds the rows.
            it.showRelativeTimes.value = newState
            it.session?.refreshExpired()
        }
    }

    override fun onColorSelected(newColor: Int) {
        // Colors picked in the color dialog are applied by the presenter to the current selection.
        editModeController.onColorSelected(newColor)
    }

    override fun onStopSelected(notice: DbNotice) {
        (AnalyticsManager.instance).logListItemClick(notice.key())
        // Each notice kind maps to one action; any other notice does nothing after being logged.
        when (notice) {
            is DbNotice.DbUpdatedRestartNeeded -> (activity as MainActivity).restartActivity()
            is DbNotice.DatabaseExpired -> {
                startActivity(Intent(requireContext(), UpdateActivity::class.java))
            }
            is DbNotice.TimetablesOutdated -> {
                startActivity(Intent(requireContext(), UpdateActivity::class.java))
            }
            is DbNotice.AppUpdateNeeded -> {
                // The market: link needs a store app. If starting it throws, the web store page is
                // opened instead.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${(App.getInstance()).packageName}")))
                } catch (e: Exception) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${(App.getInstance()).packageName}")))
                }
            }
            is DbNotice.AppUpdateAvailable -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${(App.getInstance()).packageName}")))
                } catch (e: Exception) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${(App.getInstance()).packageName}")))
                }
            }
            else -> return
        }
    }


    /**
     * Only the update-finished action is handled; it recomputes the notice row.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("hu.torsalor.menetrend.UPDATE_FINISHED" == intent.action) {
                updateNotification()
            }
        }
    }

    private fun showSettingsDialog() {
        viewModel?.run {
            // Clearing refreshing and saving the shown flag makes the automatic first-run opening
            // happen only once.
            this.refreshing = false
            (App.getInstance()).defaultPrefs.putBoolean("favorites_settings_pane_shown", true)
        }

        val relativeTimes = (App.getInstance()).defaultPrefs.getBoolean("show_relative_times", true)
        // Import and export are offered only when the view model is initialized, which the
        // onResume path sets only for the root folder.
        val exportEnabled = (viewModel != null && viewModel!!.initialized)
        FavoriteSettingsDialogFragment().apply {
            arguments = Bundle().apply {
                putBoolean("relative_times_checked", relativeTimes)
                putBoolean("export_import_enabled", exportEnabled)
            }
            // The target fragment lets the dialog deliver onRelativeTimesToggled and the
            // import/export clicks back to this fragment.
            setTargetFragment(this@FavoritesFragment, 0)
        }.show(parentFragmentManager, "settings_dialog")
    }

    fun onRefreshClicked() {
        viewModel?.refresh()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_favorites, menu)
        (viewModel != null && viewModel!!.loaded).let {
            // Edit and settings are both hidden and disabled until the view model reports loaded;
            // the Loaded observer rebuilds the menu.
            menu.findItem(R.id.action_edit).run {
                setVisible(it)
                isEnabled = it
            }
            menu.findItem(R.id.action_settings).run {
                setVisible(it)
                isEnabled = it
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Edit starts the presenter's action mode directly, and settings opens the same dialog
        // used on first run.
        when (item.itemId) {
            R.id.action_edit -> {
                editModeController.startActionMode()
                return true
            }
            R.id.action_settings -> {
                showSettingsDialog()
                return true
            }
            else -> return false
        }
    }

    private fun updateNotification() {
        // Notices are only computed on the hasNoId screen and when a MainActivity is attached;
        // otherwise the notice row is left as it is.
        val viewModel = viewModel ?: return
        if (!viewModel.hasNoId) return
        val manager = ContentManager.getInstance()
        val databaseInfo = manager.getMainDatabaseInfo(true)
        val mainActivity = activity as MainActivity? ?: return
        // The checks run in priority order, and the first match wins: index count differs from the
        // loaded version, then a dirty database, then an app update needed, then an expired
        // database, then timetables outdated, then an app update available.
        val notice: DbNotice? =  if (databaseInfo != null && databaseInfo.indexCount != mainActivity.loadedDbVersion) {
            DbNotice.DbUpdatedRestartNeeded
        } else {
            if (manager.mainDatabase.isDirty){
                DbNotice.DbUpdatedRestartNeeded
            } else {
                if (manager.isAppUpdateNeededForDbUpdates) {
                    DbNotice.AppUpdateNeeded
                } else {
                    // Today is encoded as year*10000 + month*100 + day, with 1 added because
                    // Calendar.MONTH starts at 0. A positive pageSize below that number yields
                    // DatabaseExpired.
                    if (databaseInfo != null && databaseInfo.pageSize > 0 && databaseInfo.pageSize < Calendar.getInstance().run{ (get(Calendar.YEAR) * 10000) + ((get(Calendar.MONTH) + 1) * 100) + get(Calendar.DAY_OF_MONTH) }) {
                        DbNotice.DatabaseExpired
                    } else {
                        when {
                            manager.mainDatabase.isUpdateAvailable -> DbNotice.TimetablesOutdated
                            manager.isAppUpdateAvailable -> DbNotice.AppUpdateAvailable
                            else -> null
                        }
                    }
                }
            }
        }
        // A null notice removes the row, and any other notice replaces the current one.
        if (notice != null) {
            adapter.notificationHolder.replaceItem(notice)
        } else {
            adapter.notificationHolder.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter must not keep the destroyed view's RecyclerView, because the fragment
        // itself can outlive its view.
        editModeController.recyclerView = null
    }


    /**
     * The item decorations query this adapter for spacing, dividers, selection highlight and
     * separators. Every method indexes into the composite list, so positions span all row groups.
     */
    inner class FavoritesAdapter : DelegateAdapter<CompositeCollection<*>>(), OffsetProvider, DividerDecoration.Callback, SelectedFilter, PositionFilter {
        internal val diffHelper = ItemDiffCallback()

        /**
         * Each SingleItemCollection shows at most one row: the banner and notice holders start
         * empty and are filled by replaceItem.
         */
        internal val bannerHolder = SingleItemCollection<BannerConfig>(null, false)
        internal val notificationHolder = SingleItemCollection<DbNotice>(null, false)

        /**
         * Sentinel strings mark placeholder rows. The binders and getItemOffsets compare them by
         * identity, which works because equal string literals are interned on the JVM.
         */
        internal val locationPermissionItem = SingleItemCollection<Any>("location-permission-item-cookie", false)
        internal val loadingItem = SingleItemCollection<Any>("LOADING_VIEW_COOKIE", false)
        internal val emptyItem = SingleItemCollection<Any>("EMPTY_VIEW_COOKIE", false)

        /**
         * The favorites rows; onItemPayloadChanged positions count from the start of this
         * collection.
         */
        @JvmField internal val items = MutableListCollection<FavoriteItem>()

        private val announcementBinder = AnnouncementBannerAdapter(this@FavoritesFragment)
        private val notificationBinder = NotificationAdapter(this@FavoritesFragment)

        private val headerBinder = LocationPermissionAdapter(this@FavoritesFragment)
        private val locationPermissionBinder = FolderBinder(this@FavoritesFragment)
        private val locationSettingsBinder = SeparatorBinder(this@FavoritesFragment)
        /**
         * The favorite rows are rendered with the fragment's shared title and details formatters.
         */
        private val favoriteItemBinder = DetailedFavoriteItemBinder(this@FavoritesFragment, favoriteTitleFormatter, favoriteDetailsFormatter)
        private val loadingBinder = LoadingItemBinder()
        /**
         * The empty row layout differs between the root folder (id 0) and subfolders.
         */
        private val emptyBinder = EmptyItemBinder2(if (screen.folderId == 0L)
            R.layout.row_favorites_empty_root
        else
            R.layout.row_favorites_empty_folder)

        init {
            // The order of these collections is the order on screen: banner, notice, permission,
            // loading, empty, then favorites.
            setItems(CompositeCollection<Any>().apply {
                add(bannerHolder)
                add(notificationHolder)
                add(locationPermissionItem)
                add(loadingItem)
                add(emptyItem)
                add(items)
            })
            // Each row is rendered by the binder whose isForItem accepts its item.
            registerItemBinder(announcementBinder)
            registerItemBinder(notificationBinder)
            registerItemBinder(headerBinder)
            registerItemBinder(locationPermissionBinder)
            registerItemBinder(locationSettingsBinder)
            registerItemBinder(favoriteItemBinder)
            registerItemBinder(loadingBinder)
            registerItemBinder(emptyBinder)
        }

        override fun isItemSelected(position: Int): Boolean {
            // Only favorites that are in the presenter's selection are highlighted; placeholder
            // rows never are.
            val item = getItems()!!.get(position)!!
            return item is FavoriteItem && editModeController.selection.items.contains(item)
        }

        override fun getItemOffsets(position: Int, offsets: Rect, item: View, dp: Float) {
            val current = getItems()!!.get(position)!!
            // The permission row and banners get no extra offsets.
            if (current === "location-permission-item-cookie" || current is BannerConfig) return

            if (current === "EMPTY_VIEW_COOKIE" || current === "LOADING_VIEW_COOKIE") {
                // Center the placeholder row vertically in the list
                val recyclerView = binding?.recyclerView
                if (recyclerView != null) {
                    // Available width and height exclude the recycler's padding. The row is
                    // measured at exact width and unlimited height to get its natural height.
                    val widthSpec = recyclerView.width.minus(recyclerView.paddingLeft).minus(recyclerView.paddingRight)
                    val heightSpec = recyclerView.height.minus(recyclerView.paddingTop).minus(recyclerView.paddingBottom)
                    item.measure(
                            View.MeasureSpec.makeMeasureSpec((widthSpec), View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                    // The row is centered by splitting the leftover space equally above and below
                    // it. For example, an inner height of 1600 px, a row of 300 px and a reserve
                    // from dpToPx(dp * 200f) of 500 px leave 800, giving offsets of 400 on top and
                    // bottom. At 1 px or less nothing is added.
                    val padding = heightSpec.minus(item.measuredHeight).minus(dpToPx(dp * 200f))

                    if (padding > 1) {
                        val topPadding: Int

                        padding.div(2).let { i ->
                            topPadding = i
                            offsets.set(0, topPadding, 0, topPadding)
                        }
                    }
                }
                return
            }

            // Outside edit mode, a separator that is at position 0 or directly follows another
            // separator is pulled up by dpToPx(-12 * dp).
            if (editModeController.changed || !isSeparatorItem(current)) return

            if (position != 0 && !isSeparatorItem(getItems()!!.get(position - 1)!!))
                return

            offsets.set(0, dpToPx(-12 * dp), 0, 0)
        }

        /**
         * isSeparatorAt and hasDivider are complements: separator rows draw no divider, and every
         * other row does.
         */
        override fun isSeparatorAt(position: Int): Boolean =
                getItems()!!.get(position)!!.let { isSeparatorItem(it) }

        override fun hasDivider(position: Int): Boolean =
                !(getItems()!!.get(position)!!.let { isSeparatorItem(it) })

        private fun isSeparatorItem(item: Any?): Boolean =
                item is FavoriteItem && item.favorite is SeparatorFavorite

        /**
         * Switches the three favorite-row binders (FolderBinder, SeparatorBinder,
         * DetailedFavoriteItemBinder) between selectable and not, then rebinds every favorite with
         * an edit-mode payload.
         */
        internal fun refreshEditMode() {
            val editMode = editModeController.changed

            locationPermissionBinder.selectable = editMode
            locationSettingsBinder.selectable = editMode
            favoriteItemBinder.selectable = editMode

            adapter.items.notifyAllChanged("PAYLOAD_UPDATE_EDIT_MODE")
        }
    }

    /**
     * Binds only the loading sentinel row; the inflated layout has no per-item data.
     */
    class LoadingItemBinder : ItemBinder<Any, LoadingItemBinder.ViewHolder>() {

        override fun onBindItem(holder: ViewHolder, item: Any, payloads: List<Any>) {
            // Static row, nothing to bind
        }

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
                ViewHolder(inflater.inflate(R.layout.row_favorites_loading, parent, false))

        override fun isForItem(item: Any): Boolean = item === "LOADING_VIEW_COOKIE"

        inner class ViewHolder(itemView: View) : ItemViewHolder(itemView)
    }

    /**
     * Binds only the empty sentinel row, using the layout chosen by the adapter for root or
     * subfolder.
     */
    class EmptyItemBinder2(private val layoutResId: Int) : ItemBinder<Any, EmptyItemBinder2.ViewHolder>() {

        override fun onBindItem(holder: ViewHolder, item: Any, payloads: List<Any>) {
            // Static row, nothing to bind
        }

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
                ViewHolder(inflater.inflate(layoutResId, parent, false))

        override fun isForItem(item: Any): Boolean = item === "EMPTY_VIEW_COOKIE"

        inner class ViewHolder(itemView: View) : ItemViewHolder(itemView)
    }

}
