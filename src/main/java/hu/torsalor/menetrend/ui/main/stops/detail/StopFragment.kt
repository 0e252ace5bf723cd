/*
 * Shows one transit stop's departure board as a single scrolling list: a header with distance and
 * compass, messages, service alerts, departures, nearby stops and a static map. onCreate builds
 * StopDetailState from the screen arguments. onCreateView then creates the two header holders, the
 * StopAdapter that lists them, the map content and a DeparturesRefresher that starts the first
 * load. Request results come back through onSuccess, onError and onStart, and a single
 * MessageHandler carries a 15-second reload timer and a 1-second countdown tick. Both timers are
 * armed in onResume and cleared in onPause, while location and heading listeners refresh the
 * header and nearby-stop rows in place.
 */
package hu.torsalor.menetrend.ui.main.stops.detail

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.planner.api.RequestHandler
import app.planner.api.RequestOptions
import app.planner.api.ResultListener
import app.planner.api.RequestTimeWindow as TimeFilter
import app.trip.match.MultiStopFilter
import app.trip.match.TripFilter
import app.trip.result.RealtimeResult
import app.trip.result.TimedResult

import app.model.Accuracy
import transit.model.Departure
import transit.impl.bplanner.model.ServiceAlert
import transit.model.StopPlace

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnLongClick

import eu.oblalix.codelib.recycler.layout_managers.StretchLinearLayoutManager

import hu.torsalor.common.bearingBetween
import hu.torsalor.common.distanceBetween
import app.util.getScreen as extractScreen
import hu.torsalor.common.hasLocation
import util.app.extensions.gtfsIdOf as nameOf
import hu.torsalor.common.resourceString

import hu.torsalor.menetrend.App
import app.text.format.TransitFormat as Formats
import app.text.format.RealtimeProviderFactory
import app.config.ConfigManager
import hu.torsalor.menetrend.debrecen.R
import app.favorite.stop.Favorite
import app.favorite.stop.CommonProperties as FavoriteProperties
import app.favorite.stop.StopFavorite
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils
import compass.sensor.HeadingListener
import app.location.tracker.TrackerListener
import app.analytics.AnalyticsManager
import app.location.factory.LocationModule
import app.permission.LocationPermission as LocationPermissionHelper
import app.ui.base.InsetsFragment as BaseDetailFragment
import app.theme.ThemeHelper as TitleHelper
import app.browser.CustomTabsKt
import map.staticmap.AttributionClickListener
import app.help.HighlightState
import app.help.OverlayConfig
import hu.torsalor.menetrend.ui.common.picker.DateTimePickerFragment
import app.adapters.EmbeddedServiceAlertAdapter
import app.adapters.InformationAdapter
import app.adapters.LocationPermissionAdapter
import app.adapters.StopAdapter as NearbyStopItemBinder
import app.adapters.SeparatorAdapter
import app.adapters.SingleViewHolderAdapter
import app.adapters.StaticMapAdapter
import hu.torsalor.menetrend.ui.common.recycler.binders.StopDepartureItemBinder
import app.adapters.WarningAdapter
import app.ui.decorations.SeparatorDecoration
import app.ui.diff.IdDiffCallback as DepartureDiffCallback
import app.ui.diff.ValueDiffCallback as ServiceAlertDiffCallback
import app.notice.Separator as SeparatorItem
import app.ui.listener.Pinnable as DepartureItemListener
import app.ui.listener.SectionListener as ServiceAlertListener
import app.ui.listener.TripListener as StaticMapListener
import app.ui.listener.ChangeListener as StopItemListener
import app.model.segments.ItemList as MessageSection
import ui.common.ColorUtils
import hu.torsalor.menetrend.ui.common.widget.recycler.ClippingRecyclerView
import hu.torsalor.menetrend.ui.main.MainActivity
import app.main.listeners.Screen as Screens
import app.ui.stop.actions.StopDetailState
import app.ui.listener.RefreshListener
import app.transit.id.StopId
import hu.torsalor.menetrend.ui.main.stops.common.widget.CompassView

import app.os.MessageHandler
import app.recycler.adapter.DelegateAdapter
import app.recycler.adapter.ItemBinder
import app.recycler.adapter.ItemViewHolder
import app.decor.DividerDecoration
import app.decor.SpacingDecoration as OffsetDecoration
import app.graph.node.CompositeCollection
import app.graph.node.ListCollection
import app.graph.node.SingleItemCollection
import app.graph.node.SingleItemCollection as ViewHolderListenerItem
import app.map.MapContent
import app.map.model.Attribution2 as MapAttribution
import app.map.model.Marker
import app.map.tiles.GoogleTileSource as GoogleStaticMaps
import app.map.tiles.MapboxTileSource as MapboxStaticMaps
import app.map.tiles.OpenMapTilesSource as OpenMapTilesStaticMaps

import transit.model.Location
import transit.model.Place

import util.ktx.android.forEachViewHolder
import util.ktx.android.putNullableLong
import util.ktx.android.putRequiredBoolean
import util.ktx.android.putRequiredInt
import util.ktx.android.resolveColorStateList
import util.ktx.android.setCompoundDrawablesTintAttr
import util.ktx.android.tintCompoundDrawables

import java.util.Arrays
import java.util.Calendar
import java.util.Date

/**
 * Implements many listener interfaces, so request results, sensor changes, menu and picker choices
 * and list-row callbacks all arrive on the fragment itself. Each of them then acts on the shared
 * viewModel, adapter and refresher.
 */
class StopFragment : BaseDetailFragment(),
        TrackerListener,
        HeadingListener,
        SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener,
        DateTimePickerFragment.Listener,
        MessageHandler.MessageHandlerCallback,
        ResultListener<TripFilter, TimedResult>,
        StopItemListener,
        StaticMapListener,
        ServiceAlertListener,
        DepartureItemListener {

    /**
     * Created in onCreateView before the adapter, because StopAdapter's init adds this holder and
     * departuresHeaderHolder to the list as items.
     */
    lateinit var headerHolder: HeaderViewHolder
    lateinit var departuresHeaderHolder: DeparturesHeaderViewHolder
    /**
     * Read once from the tracker state in onCreate. The header and the nearby-stop binder use it
     * for distance and bearing.
     */
    var userLocation: Location? = null
    /**
     * Heading source taken from the location monitor. updateHeader reads its value only when
     * hasValue() is true.
     */
    lateinit var compassSensor: Accuracy
    lateinit var adapter: StopAdapter
    lateinit var handler: MessageHandler
    /**
     * Non-null from onCreateView until onDestroyView. handleMessage uses a safe call, so a timer
     * message that arrives after the view is destroyed does nothing.
     */
    var refresher: DeparturesRefresher? = null
    /**
     * Chooses where errors go. With data shown, an error becomes a message row above the list;
     * without data, it replaces the list with the error empty state. Every non-fallback load
     * resets this to false.
     */
    var hasData: Boolean = false
    /**
     * Holds startTime (null means "now"), backwardTimeOffset in seconds, the stop lists and the
     * expanded flag. Every load request is built from it.
     */
    lateinit var viewModel: StopDetailState

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: ClippingRecyclerView
    @BindView(R.id.refresh_layout)
    lateinit var refreshLayout: SwipeRefreshLayout

    val permissionHelper = LocationPermissionHelper()

    init {
        // Lets the fragment contribute menu_stop to the host's options menu through
        // onCreateOptionsMenu.
        setHasOptionsMenu(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The handler must exist before onCreateView, which queues messages on it and hands it to
        // the refresher's timers.
        handler = MessageHandler(this)

        userLocation = LocationModule.getTracker().state
        compassSensor = LocationModule.getMonitor().heading

        // The arguments must hold a StopDetail screen; any other screen type makes this cast
        // throw.
        val screen = (extractScreen(arguments!!) as Screens.StopDetail)
        viewModel = StopDetailState(screen, savedInstanceState)
    }

    /**
     * A resId of 0 means "no message". With data, a non-null message is stored under the
     * MESSAGE_ERROR key and a null one removes that row. Without data, only a non-null message
     * changes anything, by switching the empty state to STATE_ERROR.
     */
    fun onHeaderMessage(resId: Int) {
        val headerMessage = if (resId != 0) recyclerView.resources.resourceString(resId) else null
        if (hasData) {
            if (headerMessage != null) {
                adapter.messages.putItem(MESSAGE_ERROR, headerMessage)
            } else {
                adapter.messages.removeItem(MESSAGE_ERROR)
            }
        } else {
            if (headerMessage != null)
                adapter.showEmptyState(STATE_ERROR, headerMessage)
        }
    }

    override fun onError(request: TripFilter, errorResId: Int) = onHeaderMessage(errorResId)

    /**
     * Results from the arrivals provider are cast to RealtimeResult, the type onDeparturesLoaded
     * needs for departures and alerts.
     */
    override fun onSuccess(request: TripFilter, result: TimedResult) =
            onDeparturesLoaded(result as RealtimeResult)

    override fun onStart(request: TripFilter) = onLoadingEnded()

    /**
     * Opens a new stop detail screen for the given stop. It keeps the current start time, so a
     * fixed time carries over to the other stop.
     */
    override fun onItemAdded(stop: StopPlace) {
        AnalyticsManager.instance.logListItemClick("stop")
        val screen = Screens.StopDetail(stop.stopId, viewModel.startTime)
        MainActivity.openScreen(activity, screen, null, false)
    }

    override fun onItemRemoved(stop: StopPlace): Boolean = false

    /**
     * Alerts without a URL are ignored. Alerts with one open in a custom tab.
     */
    override fun onItemSelected(serviceAlert: ServiceAlert) {
        if (serviceAlert.hasUrl()) CustomTabsKt.openUriInCustomTab(requireActivity(), Uri.parse(serviceAlert.url))
    }

    /**
     * A location update refreshes distance and compass but not the title. updateHeader also
     * refreshes the nearby-stop rows.
     */
    override fun onUpdate() {
        headerHolder.updateHeader(false, true, true)
    }

    fun onRequest() {
        // Once the permission request completes, the permission row is hidden.
        permissionHelper.request(this) { adapter.permissionItem.setEnabled(false) }
    }

    override fun isTrackingEnabled() = true

    /**
     * Registers for location and heading, marks the refresher visible and arms the reload timer.
     * The refresher exists by now because onCreateView ran first.
     */
    override fun onResume() {
        super.onResume()
        LocationModule.getTracker().addListener(this)
        LocationModule.getMonitor().addListener(this)
        TitleHelper(this).applyPrimaryTheme(viewModel.title, null)
        val refresher = refresher!!
        refresher.isVisible = true
        // Time left until the next 15-second reload. A load 6000 ms ago gives 15000 − 6000 = 9000
        // ms of delay. A load 20000 ms ago gives −5000, so the board reloads at once.
        val deltaMs = (refresher.lastLoadTime + REFRESH_INTERVAL_MS - System.currentTimeMillis()).toInt()
        if (deltaMs <= 0) {
            refresher.loadDepartures(false)
        } else {
            handler.removeMessages(MSG_REFRESH)
            handler.sendEmptyMessageDelayed(MSG_REFRESH, deltaMs.toLong())
        }
        // Starts the per-second countdown tick. It does nothing when a fixed start time is set.
        refresher.scheduleUpdate()
    }

    /**
     * Undoes onResume. Clearing isVisible also stops loadDepartures from re-arming the reload
     * timer while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        LocationModule.getTracker().removeListener(this)
        LocationModule.getMonitor().removeListener(this)
        refresher!!.isVisible = false
        handler.removeMessages(MSG_REFRESH)
        handler.removeMessages(MSG_UPDATE)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            parent: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_stop, parent, false)
        val insets = (activity as MainActivity).windowInsets
        // The content is padded by the activity's window insets so the list does not run under the
        // system bars.
        rootView.setPadding(insets.left, insets.top, insets.right, insets.bottom)
        ButterKnife.bind(this, rootView)

        refreshLayout.setColorSchemeResources(R.color.blue_500, R.color.green_500, R.color.amber_500, R.color.lime_500)
        refreshLayout.setOnRefreshListener(this)

        val layoutManager = StretchLinearLayoutManager(inflater.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.setViewClippingEnabled(true)

        val animator = DefaultItemAnimator()
        // Rows changed by a diff are rebound without the cross-fade change animation.
        animator.supportsChangeAnimations = false
        recyclerView.itemAnimator = animator
        // Three decorations read from StopAdapter: the offset decoration via getItemOffsets, the
        // separator decoration via isSeparatorAt and the divider decoration via hasDivider.
        recyclerView.addItemDecoration(OffsetDecoration(inflater.context))
        recyclerView.addItemDecoration(SeparatorDecoration(inflater.context))
        recyclerView.addItemDecoration(DividerDecoration(inflater.context))

        val headerView = inflater.inflate(R.layout.stop_departure_header, recyclerView, false)
        headerHolder = HeaderViewHolder(headerView)

        val depsHeaderView = inflater.inflate(R.layout.stop_departure_header_deps, recyclerView, false)
        departuresHeaderHolder = DeparturesHeaderViewHolder(depsHeaderView)

        // Built only after both header holders exist, since its init places them in the item list
        // and registers binders around them.
        adapter = StopAdapter()
        recyclerView.adapter = adapter

        val mapsConfig = ConfigManager.mapsConfig.staticMaps
        // The configured day or night style follows the app's dark theme.
        val style = if (App.getInstance().isDarkTheme) mapsConfig.styleNight else mapsConfig.styleDay
        // The configured provider string picks the tile source. Any unrecognised value falls back
        // to the same source type as "google", with a theme-based style, no key and "jpg".
        val content = when (mapsConfig.provider) {
            "openmaptiles" -> MapContent(OpenMapTilesStaticMaps(
                    mapsConfig.baseUrl, style, mapsConfig.apiKey, mapsConfig.format
            ))
            "google" -> MapContent(GoogleStaticMaps(
                    style, mapsConfig.apiKey, mapsConfig.format
            ))
            "mapbox" -> MapContent(MapboxStaticMaps(style, mapsConfig.apiKey))
            else -> MapContent(GoogleStaticMaps(
                    if (App.getInstance().isDarkTheme) "night" else "standard", null, "jpg"
            ))
        }
        // Attributions are replaced only when the config lists at least one. An empty or missing
        // list leaves the content's own attributions in place.
        mapsConfig.attributions?.takeUnless { it.isEmpty() }?.let { attributions ->
            content.attributions = attributions.map { MapAttribution(it.id, it.text.currentOrDefault(), it.url.currentOrDefault()) }
        }

        // Each stop on this screen gets an icon marker with priority 10. The nearby native stops
        // below get smaller circle markers with priority 5. Both use the same color, darkened for
        // the outline.
        val stopMarkerStyle = Marker.IconStyle(MARKER_COLOR, ColorUtils.darken(MARKER_COLOR))
        viewModel.stops.forEach {
            content.addMarker(Marker(it.latitude, it.longitude, stopMarkerStyle, 10))
        }

        val nativeMarkerStyle = Marker.CircleStyle(2f, MARKER_COLOR, ColorUtils.darken(MARKER_COLOR))
        viewModel.nativeStops.forEach {
            content.addMarker(Marker(it.latitude, it.longitude, nativeMarkerStyle, 5))
        }

        with (adapter) {
            mapItem.setItem(content)
            mapItem.setEnabled(true)

            // The nearby section (separator header, related stop rows and footer) is shown only
            // when nearby native stops exist.
            if (viewModel.nativeStops.size > 0) {
                nearbyHeaderItem.setEnabled(true)
                footerItem.setEnabled(true)

                val nativeItems = viewModel.nativeStops
                relatedStopItems.setList(nativeItems)
            } else {
                nearbyHeaderItem.setEnabled(false)
                footerItem.setEnabled(false)
            }
        }

        updateStartTimeHeader()

        // The first load runs here, before onResume marks the refresher visible, so this call does
        // not arm the reload timer; onResume does that instead.
        refresher = DeparturesRefresher(
                client = RealtimeProviderFactory.arrivalsProvider,
                callback = this
        ).also { it.loadDepartures(false) }

        handler.sendEmptyMessageDelayed(MSG_ADS, 50L)

        return rootView
    }

    /**
     * Cancels any request still in flight and drops the refresher, so later results and timer
     * messages cannot reach the views that were just destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeMessages(MSG_ADS)
        refresher!!.release()
        refresher = null
    }

    /**
     * Messages with the MSG_ADS code are ignored. MSG_UPDATE and MSG_REFRESH go to the refresher,
     * and only while it still exists.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what != MSG_ADS) {
            refresher?.handleMessage(msg)
        }
    }

    /**
     * Shows the map attributions as a dialog list. Choosing an entry is handled by
     * AttributionClickListener.
     */
    override fun onTripItemsLoaded(map: MapContent, attributions: List<MapAttribution>) {
        val context = activity!!

        AnalyticsManager.instance.logUiInteraction("static_map_attribution", null, null)

        val items = attributions.map { it.title }.toTypedArray<CharSequence>()
        AlertDialog.Builder(context)
                .setTitle(R.string.static_map_attribution_title)
                .setItems(items, AttributionClickListener(attributions, context))
                .show()
    }

    /**
     * Clears old messages first, so an error row from an earlier failure disappears once a load
     * succeeds.
     */
    fun onDeparturesLoaded(result: RealtimeResult) {
        adapter.messages.clearItems()
        hasData = true
        // Diffs by ID against the current list, so unchanged departures keep their rows on each
        // 15-second reload.
        adapter.departureItems.setListWithDiff(Arrays.asList(*result.departures), adapter.departureDiffCallback, true)
        if (result.departures.isEmpty()) {
            // With no departures, the empty state says so (the result carries no next service time).
            val headerMessage = recyclerView.resources.getString(R.string.stop_no_departures)
            adapter.showEmptyState(STATE_EMPTY, headerMessage)
        } else {
            adapter.emptyStateItem.setEnabled(false)
        }
        // The countdown tick only runs in live mode with at least one departure; a fixed start
        // time has nothing to count down to.
        if (result.departures.isNotEmpty() && viewModel.startTime == null) {
            refresher?.postUpdate()
        }
        // Only alerts of the ServiceAlert type are kept, since EmbeddedServiceAlertAdapter binds
        // that type.
        adapter.alertItems.setListWithDiff(result.alerts.filterIsInstance<ServiceAlert>(), adapter.alertDiffCallback, true)
    }

    /**
     * Hides both loading indicators: the small one in the departures header and the swipe-refresh
     * spinner.
     */
    fun onLoadingEnded() {
        departuresHeaderHolder.smallLoadingView.visibility = View.INVISIBLE
        refreshLayout.isRefreshing = false
    }

    /**
     * Shows the time box only for a fixed start time. The text is the relative day followed by the
     * after_time string around the formatted time.
     */
    fun updateStartTimeHeader() {
        val startTime = viewModel.startTime
        if (startTime != null) {
            val time = Date(startTime)
            headerHolder.start_time_box.visibility = View.VISIBLE
            val dayText = Formats.formatRelativeDay(time, true)
            // The shared time-of-day formatter is only used while holding Formats.lock.
            val timeText = synchronized(Formats.lock) { Formats.timeOfDayFormat.format(time) }
            headerHolder.start_time_view_text.text = "$dayText, ${getString(R.string.after_time, timeText)}"
        } else {
            headerHolder.start_time_box.visibility = View.GONE
        }
    }

    /**
     * Countdowns are measured in seconds from either the fixed start time or now. For example,
     * 90000 ms gives a reference of 90. Visible departure rows are then refreshed in place,
     * without rebinding.
     */
    fun updateTimeBinder() {
        adapter.departureBinder.referenceTime = (viewModel.startTime ?: System.currentTimeMillis()) / 1000L
        recyclerView.forEachViewHolder { holder ->
            (holder as? StopDepartureItemBinder.ViewHolder)?.run { updateCountdown(); updateAlpha() }
        }
    }

    /**
     * A manual pull resets any "load earlier" offset and does a full reload, so the list shows the
     * empty state until data arrives.
     */
    override fun onRefresh() {
        AnalyticsManager.instance.logRefresh()
        viewModel.backwardTimeOffset = 0
        refresher!!.loadDepartures(false)
    }

    override fun onHeadingChanged() = headerHolder.updateHeader(false, false, true)

    /**
     * Opens the map overview for this screen's stop IDs, but only where the platform supports
     * maps.
     */
    override fun onMapContentChanged(map: MapContent) {
        AnalyticsManager.instance.logStaticMap()
        if (!CompatibilityUtils.isMapsSupportedByPlatform()) return
        MainActivity.openScreen(activity, Screens.Map.overview(viewModel.stopIds), null, false)
    }

    /**
     * Builds the chosen local date and time, with seconds and milliseconds set to zero, so the
     * start time falls on a whole minute. The month uses Calendar's zero-based numbering, the same
     * numbering used in the picker arguments built in onMenuItemClick.
     */
    override fun onDateTimeSet(year: Int, month: Int, dayOfMonth: Int, hourOfDay: Int, minute: Int) {
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
        cal.set(Calendar.MINUTE, minute)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)

        // A fixed start time ends live mode, so the pending countdown tick is dropped before the
        // time changes.
        refresher?.clearUpdate()

        viewModel.startTime = cal.timeInMillis
        viewModel.backwardTimeOffset = 0
        updateStartTimeHeader()
        updateTimeBinder()
        refresher?.loadDepartures(false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_stop, menu)
    }

    /**
     * Handles both the options menu and the three header popups, which all set this fragment as
     * their listener. Every handled item returns true; unknown IDs return false.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        AnalyticsManager.instance.logMenuItemClick(activity, item)
        when (item.itemId) {
            R.id.action_nearby_stops -> {
                // When mergeStops returns null, no single place is available, and each action that
                // needs one shows the endpoint_stops_too_far toast instead.
                val place = Formats.mergeStops(viewModel.stops)
                if (place != null) {
                    val screen = Screens.StopsList.nearby(null, place)
                    MainActivity.openScreen(activity, screen, null, false)
                } else {
                    Toast.makeText(activity!!, R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show()
                }
                return true
            }
            R.id.action_departures_other -> {
                // The picker is only shown while the fragment is attached, because it needs the
                // fragment manager.
                if (isAdded) {
                    val startTime = viewModel.startTime
                    val picker = if (startTime != null) {
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = startTime
                        val year = cal[Calendar.YEAR]
                        val month = cal[Calendar.MONTH]
                        val day = cal[Calendar.DAY_OF_MONTH]
                        val hour = cal[Calendar.HOUR_OF_DAY]
                        val minute = cal[Calendar.MINUTE]
                        // With a fixed start time, the picker opens on that date and time;
                        // otherwise it is created without arguments.
                        DateTimePickerFragment().apply {
                            arguments = Bundle().apply {
                                putInt("param_year", year)
                                putInt("param_month", month)
                                putInt("param_day", day)
                                putInt("param_hour", hour)
                                putInt("param_minute", minute)
                            }
                        }
                    } else {
                        DateTimePickerFragment()
                    }
                    picker.show(fragmentManager!!.beginTransaction(), "picker")
                }
                return true
            }
            // Returns to live mode. The next load calls postUpdate once departures arrive, which
            // restarts the countdown tick.
            R.id.action_departures_now -> {
                viewModel.startTime = null
                viewModel.backwardTimeOffset = 0
                updateStartTimeHeader()
                updateTimeBinder()
                refresher!!.loadDepartures(false)
                return true
            }
            // The merged stop place is passed in the first slot of the Directions screen, and the
            // start time in the third.
            R.id.action_directions_from_here -> {
                val place: Place? = Formats.mergeStops(viewModel.stops)
                if (place != null) {
                    val screen = Screens.Directions(place, null, viewModel.startTime, null)
                    MainActivity.openScreen(activity, screen, null, false)
                } else {
                    Toast.makeText(activity!!, R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show()
                }
                return true
            }
            // Here the place moves to the second slot and the start time to the fourth.
            R.id.action_directions_to_here -> {
                val place: Place? = Formats.mergeStops(viewModel.stops)
                if (place != null) {
                    val screen = Screens.Directions(null, place, null, viewModel.startTime)
                    MainActivity.openScreen(activity, screen, null, false)
                } else {
                    Toast.makeText(activity!!, R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show()
                }
                return true
            }
            R.id.action_show_on_external_map -> {
                val place: Location? = Formats.mergeStops(viewModel.stops)
                if (place != null) {
                    // A geo URI that repeats the coordinates in the q parameter.
                    // ActivityNotFoundException below covers devices with no app for ACTION_VIEW
                    // on it.
                    val uri = "geo:${place.latitude},${place.longitude}?q=${place.latitude},${place.longitude}"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    try {
                        startActivity(intent)
                    } catch (ex: ActivityNotFoundException) {
                        Toast.makeText(activity!!, R.string.no_map_apps_installed, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(activity!!, R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show()
                }
                return true
            }
        }
        return false
    }

    /**
     * Shows the "stop" help overlay if the help manager allows it. A highlight is added only for
     * each optional button that exists in the inflated layouts, so the list may hold zero, one or
     * two targets.
     */
    override fun onLayoutComplete() {
        val helpManager = (activity as MainActivity).helpManager
        if (!helpManager.shouldShowHelp("stop")) return
        val states = ArrayList<HighlightState>()
        headerHolder.changeTimeView?.let { view ->
            states.add(HighlightState().also {
                it.targetView = view
                it.extraOffset = 0
                it.gravity = 0
                it.inverted = true
                it.targetDrawable = null
            })
        }
        departuresHeaderHolder.loadEarlierButton?.let { view ->
            states.add(HighlightState().also {
                it.targetView = view
                it.extraOffset = 0
                it.gravity = 0
                it.inverted = true
                it.targetDrawable = null
            })
        }
        helpManager.show(OverlayConfig(R.layout.help_stop, states), "stop", null)
    }

    override fun onContentReady() {
        refresher!!.loadDepartures(false)
    }

    /**
     * Saves the start time, offset and expanded flag. These are the values that could be lost, and
     * this bundle is the savedInstanceState that onCreate passes to StopDetailState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putNullableLong("start_time", viewModel.startTime)
        outState.putRequiredInt("backward_time_offset", viewModel.backwardTimeOffset)
        outState.putRequiredBoolean("is_description_expanded", viewModel.descriptionExpanded)
        super.onSaveInstanceState(outState)
    }

    /**
     * Builds the favorite from every stop on the screen: the stop IDs, native IDs, names from
     * nameOf, and the stops themselves as locations. All four arrays follow the order of
     * viewModel.stops.
     */
    override fun createPresenter(): Favorite {
        val parser = StopFavorite.parser
        val identifier = ArrayList(viewModel.stops.map { it.stopId })
        val gtfsId = viewModel.stops.map { it.nativeId }.toIntArray()
        val names = viewModel.stops.map { nameOf(it.stopId) }.toTypedArray()
        val center = viewModel.stops.toTypedArray<Location>()
        return StopFavorite(FavoriteProperties(), identifier, gtfsId, names, center)
    }

    /**
     * Feeds one composite list to the RecyclerView. It also answers the three decorations and the
     * related-stops footer click.
     */
    inner class StopAdapter : DelegateAdapter<CompositeCollection<Any>>(),
            OffsetDecoration.OffsetProvider, SeparatorDecoration.PositionFilter, DividerDecoration.Callback,
            RelatedStopsFooterItemBinder.FooterListener {
        val alertDiffCallback = ServiceAlertDiffCallback()
        val departureDiffCallback = DepartureDiffCallback()
        val messages = MessageSection()
        val emptyStateItem = SingleItemCollection(EmptyState(STATE_LOADING, null))
        val alertItems = ListCollection<ServiceAlert>()
        val departureItems = ListCollection<Departure>()
        /**
         * Shown only when nearby stops exist and location permission is missing. onRequest hides
         * it once the request completes.
         */
        val permissionItem = SingleItemCollection<Any>("location-permission-item-cookie",
                viewModel.nativeStops.size > 0 && !permissionHelper.hasLocationPermission())
        val nearbyHeaderItem = SingleItemCollection(SeparatorItem(R.string.stop_nearby_stops))
        val footerItem = SingleItemCollection<Any>("RELATED_STOPS_FOOTER")
        val relatedStopItems = ListCollection<StopPlace>()
        val mapItem = SingleItemCollection<MapContent>()

        val departureBinder: StopDepartureItemBinder

        /**
         * The order of these sections is the order of the list. The headers come first, then
         * messages, empty state, alerts and departures, then the nearby block, and the map comes
         * last.
         */
        init {
            val items = CompositeCollection<Any>()
            items.add(ViewHolderListenerItem(headerHolder))
            items.add(ViewHolderListenerItem(departuresHeaderHolder))
            items.add(messages)
            items.add(emptyStateItem)
            items.add(alertItems)
            items.add(departureItems)
            items.add(nearbyHeaderItem)
            items.add(permissionItem)
            items.add(relatedStopItems)
            items.add(footerItem)
            items.add(mapItem)
            this.items = items

            // The starting reference time is in seconds. The last argument is true only when the
            // screen covers more than one stop ID.
            departureBinder = StopDepartureItemBinder(
                    this@StopFragment,
                    (viewModel.startTime ?: System.currentTimeMillis()) / 1000L,
                    viewModel.stopIds.size > 1
            )

            registerItemBinder(SingleViewHolderAdapter(headerHolder))
            registerItemBinder(SingleViewHolderAdapter(departuresHeaderHolder))
            registerItemBinder(WarningAdapter())
            registerItemBinder(EmptyItemBinder())
            registerItemBinder(InformationAdapter())
            registerItemBinder(EmbeddedServiceAlertAdapter(this@StopFragment))
            registerItemBinder(departureBinder)
            registerItemBinder(SeparatorAdapter())
            registerItemBinder(LocationPermissionAdapter(RefreshListener { onRequest() }))
            registerItemBinder(NearbyStopItemBinder(this@StopFragment, userLocation!!, userLocation!!, compassSensor))
            registerItemBinder(RelatedStopsFooterItemBinder(this))
            registerItemBinder(StaticMapAdapter(this@StopFragment))
        }

        /**
         * Enables the single empty-state row and swaps in a new EmptyState, then notifies the item
         * so EmptyItemBinder rebinds it with the new state and text.
         */
        fun showEmptyState(state: Int, text: String?) {
            emptyStateItem.setEnabled(true)
            emptyStateItem.item = EmptyState(state, text)
            emptyStateItem.validate()
            emptyStateItem.notifyChanged(null)
        }

        /**
         * The separator decoration is drawn at the departures header and at every SeparatorItem,
         * such as the nearby-stops heading.
         */
        override fun isSeparatorAt(position: Int): Boolean {
            val item = items.get(position)
            return item === departuresHeaderHolder || item is SeparatorItem
        }

        /**
         * Only separator rows get an offset: 12 dp of space above them. At density 2.0 that is
         * round(24.0) = 24 px.
         */
        override fun getItemOffsets(position: Int, outRect: Rect, view: View, density: Float) {
            if (items.get(position) !is SeparatorItem) return
            outRect.set(0, Math.round(density * 12.0f), 0, 0)
        }

        /**
         * Dividers are skipped for the two header holders, which are ItemViewHolder items
         * themselves, and for separators. Every other row gets one.
         */
        override fun hasDivider(position: Int): Boolean {
            val item = items.get(position)
            return item !is ItemViewHolder && item !is SeparatorItem
        }

        /**
         * Opens a detail screen for this screen's stop IDs plus every nearby native stop, keeping
         * the start time. The combined screen then lists all of them as one group.
         */
        override fun onShowGroupClick(view: View) {
            AnalyticsManager.instance.logButtonClick(view)
            val idList = ArrayList<StopId>(viewModel.stopIds)
            for (stop in viewModel.nativeStops) {
                idList.add(stop.stopId)
            }
            val screen = Screens.StopDetail(idList, viewModel.startTime)
            MainActivity.openScreen(activity, screen, null, false)
        }
    }

    inner class DeparturesHeaderViewHolder(view: View) : ItemViewHolder(view) {
        @BindView(R.id.ad_container)
        lateinit var adContainer: ViewGroup
        /**
         * Nullable, so a layout without the button still binds. onLayoutComplete skips the help
         * highlight when the button is null.
         */
        @JvmField
        @BindView(R.id.btn_load_earlier)
        var loadEarlierButton: View? = null
        @BindView(R.id.loading_small)
        lateinit var smallLoadingView: View

        init {
            ButterKnife.bind(this, view)
            smallLoadingView.visibility = View.INVISIBLE
            // The ad container starts hidden and nothing shown here makes it visible.
            adContainer.visibility = View.GONE
        }

        /**
         * Each tap moves the query start 600 seconds earlier. After two taps the offset is −1200,
         * so the window starts 20 minutes before the base time. The fallback load keeps the
         * current rows and the hasData flag while it loads.
         */
        @OnClick(R.id.btn_load_earlier)
        fun OnLoadEarlierButtonClick(view: View) {
            viewModel.backwardTimeOffset -= 600
            refresher!!.loadDepartures(true)
        }

        /**
         * A long press resets the offset and does a full reload.
         */
        @OnLongClick(R.id.btn_load_earlier)
        fun OnLoadEarlierButtonLongClick(view: View): Boolean {
            viewModel.backwardTimeOffset = 0
            refresher!!.loadDepartures(false)
            return true
        }
    }

    /**
     * Owns the current departures request and the two timer messages. Only one request is in
     * flight at a time, because each load cancels the previous one.
     */
    inner class DeparturesRefresher(
            val client: RequestHandler,
            val callback: ResultListener<TripFilter, TimedResult>
    ) : MessageHandler.MessageHandlerCallback {
        var lastLoadTime: Long = 0
        var currentRequest: TripFilter? = null
        var isVisible: Boolean = false
        /**
         * Sent only with fallback loads; normal loads pass null options.
         */
        val retryPolicy: RequestOptions = RequestOptions(-1, true)

        /**
         * fallback=true is used by "load earlier". It keeps hasData and the current rows, sends
         * retryPolicy, and never shows the loading empty state.
         */
        fun loadDepartures(fallback: Boolean) {
            val oldRequest = currentRequest
            if (oldRequest != null) client.cancel(oldRequest)
            val state = viewModel
            // The base time is in seconds. A fixed start of 120000 ms with an offset of −600 gives
            // 120 − 600 = −480 as the window start.
            val startTimeSeconds = (state.startTime ?: System.currentTimeMillis()) / 1000
            // The third argument grows by 5 for each stop: one stop gives 20, three stops give 30.
            val timeFilter = TimeFilter(
                    startTimeSeconds.toInt() + state.backwardTimeOffset,
                    75600,
                    state.stopIds.size * 5 + 15,
                    40, 3,
                    true
            )
            // When the terminus-arrivals setting is off, the last argument of MultiStopFilter is
            // true.
            val isTerminusEnabled = App.getInstance().settings.getBoolean("show_terminus_arrivals", true)
            val newRequest = MultiStopFilter(state.stopIds, null, timeFilter, !isTerminusEnabled)
            currentRequest = newRequest
            lastLoadTime = System.currentTimeMillis()
            // Every load pushes the next automatic reload a full 15 seconds ahead, but only while
            // the fragment is resumed.
            if (isVisible) {
                handler.removeMessages(MSG_REFRESH)
                handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL_MS)
            }
            // Clearing hasData means an error on this load shows the error empty state, not a
            // message row.
            if (!fallback) hasData = false
            departuresHeaderHolder.smallLoadingView.visibility = View.VISIBLE
            val options = if (fallback) retryPolicy else null
            // When enqueue returns false on a normal load, the list switches to the loading empty
            // state.
            if (!client.enqueue(newRequest, callback, options) && !fallback) {
                adapter.showEmptyState(STATE_LOADING, null)
            }
        }

        /**
         * Called from onDestroyView so that no late result reaches a destroyed view.
         */
        fun release() {
            currentRequest?.let { client.cancel(it) }
        }

        /**
         * A self-repeating tick. Each MSG_UPDATE calls this again, queues the next one a second
         * later and refreshes the countdowns. It stops at once for a fixed start time.
         */
        fun scheduleUpdate() {
            if (viewModel.startTime != null) return
            handler.removeMessages(MSG_UPDATE)
            handler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL_MS)
            updateTimeBinder()
        }

        /**
         * Queues the next tick without refreshing the countdowns now. It is called after new
         * departures are bound.
         */
        fun postUpdate() {
            handler.removeMessages(MSG_UPDATE)
            handler.sendEmptyMessageDelayed(MSG_UPDATE, UPDATE_INTERVAL_MS)
        }

        fun clearUpdate() {
            handler.removeMessages(MSG_UPDATE)
        }

        /**
         * MSG_UPDATE continues the countdown tick, and MSG_REFRESH performs a full reload, which
         * also re-arms the next refresh.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_UPDATE -> scheduleUpdate()
                MSG_REFRESH -> loadDepartures(false)
            }
        }
    }

    /**
     * Binds EmptyState items: a spinner for loading, text for empty, and an error box with retry
     * for error. Exactly one of the three is visible for these states.
     */
    inner class EmptyItemBinder : ItemBinder<Any, ItemViewHolder>() {
        override fun onBindItem(holder: ItemViewHolder, item: Any, payloads: List<Any>) {
            holder as ViewHolder
            val binder = item as EmptyState
            holder.progressBar.visibility = if (binder.state == STATE_LOADING) View.VISIBLE else View.GONE
            holder.emptyTextView.visibility = if (binder.state == STATE_EMPTY) View.VISIBLE else View.GONE
            holder.errorContainer.visibility = if (binder.state == STATE_ERROR) View.VISIBLE else View.GONE
            when (binder.state) {
                // Only the empty and error states carry text. Loading binds no text.
                STATE_EMPTY -> holder.emptyTextView.text = binder.text
                STATE_ERROR -> holder.errorTextView.text = binder.text
            }
        }

        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder =
                ViewHolder(inflater.inflate(R.layout.empty_container, parent, false))

        override fun isForItem(item: Any): Boolean = item is EmptyState

        inner class ViewHolder(view: View) : ItemViewHolder(view) {
            @BindView(R.id.empty_text)
            lateinit var emptyTextView: TextView
            @BindView(R.id.error_container)
            lateinit var errorContainer: View
            @BindView(R.id.error_text)
            lateinit var errorTextView: TextView
            @BindView(R.id.progress_bar)
            lateinit var progressBar: ProgressBar

            init {
                ButterKnife.bind(this, view)

                // Before API 23, the error text's compound drawables are tinted by hand from the
                // theme attribute.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    errorTextView.setCompoundDrawablesTintAttr(R.attr.colorHighlightTint)
                }
            }

            /**
             * Retry performs a full, non-fallback reload, so the loading state can replace the
             * error.
             */
            @OnClick(R.id.btn_retry)
            fun onClick() = refresher!!.loadDepartures(false)
        }
    }

    /**
     * Binds the stop header. Its content depends on whether the screen shows one stop or a group.
     */
    inner class HeaderViewHolder(view: View) : ItemViewHolder(view) {
        @BindView(R.id.btn_directions)
        lateinit var btnDirections: Button
        /**
         * Nullable, so a layout without the time button still binds, and onLayoutComplete skips
         * its help highlight.
         */
        @JvmField
        @BindView(R.id.btn_change_time)
        var changeTimeView: View? = null
        @BindView(R.id.stop_direction)
        lateinit var compassView: CompassView
        @BindView(R.id.stop_distance)
        lateinit var distanceview: TextView
        @BindView(R.id.stop_start_time_box)
        lateinit var start_time_box: View
        @BindView(R.id.stop_start_time_text)
        lateinit var start_time_view_text: TextView
        @BindView(R.id.stop_description)
        lateinit var stopDescriptionView: TextView
        @BindView(R.id.stop_name)
        lateinit var stopNameView: TextView
        @BindView(R.id.stop_expand_indicator)
        lateinit var stop_expand_indicator: ImageView
        @BindView(R.id.stop_stops_header)
        lateinit var stop_stops_header: View

        init {
            ButterKnife.bind(this, view)
            // The first call updates every part. The adapter is not yet initialized here, so the
            // nearby-row refresh at the end is skipped.
            updateHeader(true, true, true)

            btnDirections.tintCompoundDrawables()

            ViewCompat.setBackgroundTintList(start_time_box,
                    start_time_box.context.resolveColorStateList(R.attr.colorHighlightTint))
        }

        /**
         * The three flags choose which parts to refresh. Title alone comes only from init,
         * distance and compass come from onUpdate, and compass alone comes from onHeadingChanged.
         */
        fun updateHeader(
                updateTitle: Boolean,
                updateDistance: Boolean,
                updateCompass: Boolean
        ) {
            // Distance and compass are only shown for a single stop; a group shows neither.
            if (viewModel.stops.size == 1) {
                val stop = viewModel.stops[0]
                if (updateTitle) {
                    stop_stops_header.isEnabled = false
                    stop_expand_indicator.visibility = View.GONE
                    stopNameView.text = Formats.formatStationName(stop)
                    stopDescriptionView.text = stop.description
                }

                // Without a location fix, the requested distance and compass views are hidden
                // rather than left stale.
                if (userLocation.hasLocation()) {
                    if (updateDistance) {
                        distanceview.text = Formats.formatDistance(userLocation.distanceBetween(stop))
                        distanceview.visibility = View.VISIBLE
                    }

                    if (updateCompass) {
                        if (compassSensor.hasValue()) {
                            // The dial angle is the current heading less the bearing to the stop,
                            // as CompassView turns its arrow by minus the angle.
                            compassView.setAngle(
                                    compassSensor.value - userLocation.bearingBetween(stop)
                            )
                            compassView.visibility = View.VISIBLE
                        } else {
                            compassView.visibility = View.GONE
                        }
                    }
                } else {
                    if (updateDistance) distanceview.visibility = View.GONE
                    if (updateCompass) compassView.visibility = View.GONE
                }
            } else {
                // For a group, the title is the screen title and the description is the stop
                // count. The header becomes clickable to expand the names.
                if (updateTitle) {
                    stop_stops_header.isEnabled = true
                    stop_expand_indicator.visibility = View.VISIBLE
                    stopNameView.text = viewModel.title
                    // Rebuilding the title also resets the expanded flag, matching the collapsed
                    // count text set below.
                    viewModel.descriptionExpanded = false
                    stopDescriptionView.text = stopDescriptionView.context.resources
                            .getQuantityString(R.plurals.x_stops,
                                    viewModel.stops.size, viewModel.stops.size)
                }

                if (updateDistance) distanceview.visibility = View.GONE
                if (updateCompass) compassView.visibility = View.GONE
            }

            // Visible nearby-stop rows are refreshed in place. Their distance is refreshed only
            // when the distance flag is set, and their direction on either flag.
            if ((updateDistance || updateCompass) && this@StopFragment::adapter.isInitialized) {
                recyclerView.forEachViewHolder { holder ->
                    (holder as? NearbyStopItemBinder.StopHolder)?.run { if (updateDistance) updateDistance(); updateDirection() }
                }
            }
        }

        /**
         * Clearing the time box has the same effect as the "departures now" menu item.
         */
        @OnClick(R.id.btn_start_time_clear)
        fun onClearTimeClick(view: View) {
            AnalyticsManager.instance.logButtonClick(view)
            viewModel.startTime = null
            viewModel.backwardTimeOffset = 0
            updateStartTimeHeader()
            updateTimeBinder()
            refresher!!.loadDepartures(false)
        }

        /**
         * The three header popups all route their choices to the fragment's onMenuItemClick.
         */
        @OnClick(R.id.btn_others)
        fun onOthersClick(view: View) {
            AnalyticsManager.instance.logButtonClick(view)
            val popup = PopupMenu(view.context, view)
            popup.menuInflater.inflate(R.menu.menu_stop_others_popup, popup.menu)
            popup.setOnMenuItemClickListener(this@StopFragment)
            popup.show()
        }

        @OnClick(R.id.btn_change_time)
        fun onChangeTimeClick(view: View) {
            AnalyticsManager.instance.logButtonClick(view)
            val popup = PopupMenu(view.context, view)
            popup.menuInflater.inflate(R.menu.menu_stop_time_popup, popup.menu)
            popup.setOnMenuItemClickListener(this@StopFragment)
            popup.show()
        }

        @OnClick(R.id.btn_directions)
        fun onDirectionsClick(view: View) {
            AnalyticsManager.instance.logButtonClick(view)
            val popup = PopupMenu(view.context, view)
            popup.menuInflater.inflate(R.menu.menu_stop_directions_popup, popup.menu)
            popup.setOnMenuItemClickListener(this@StopFragment)
            popup.show()
        }

        /**
         * Toggles between the stop count and the full list of names.
         */
        @OnClick(R.id.stop_stops_header)
        fun onExpandClick(view: View) {
            AnalyticsManager.instance.logButtonClick(view)
            val expand = !viewModel.descriptionExpanded
            viewModel.descriptionExpanded = expand
            if (expand) {
                val sb = StringBuilder()
                // Each name becomes one " - " line, and lines are joined by newlines with none
                // after the last. Stops A and B give " - A\n - B".
                for (i in viewModel.stops.indices) {
                    sb.append(" - ")
                    sb.append(viewModel.stops[i].name)
                    if (i != viewModel.stops.size - 1) sb.append("\n")
                }
                stopDescriptionView.text = sb.toString()
                stop_expand_indicator.setImageResource(R.drawable.ic_collapse)
            } else {
                stopDescriptionView.text = stopDescriptionView.context.resources
                        .getQuantityString(R.plurals.x_stops,
                                viewModel.stops.size, viewModel.stops.size)
                stop_expand_indicator.setImageResource(R.drawable.ic_expand)
            }
        }
    }

    /**
     * Binds the single related-stops footer. The view has nothing to bind, and its button forwards
     * clicks to the listener, which is StopAdapter.
     */
    class RelatedStopsFooterItemBinder(
            val listener: FooterListener
    ) : ItemBinder<Any, ItemViewHolder>() {
        override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ItemViewHolder =
                ViewHolder(inflater.inflate(R.layout.stop_departure_related_footer, parent, false), listener)

        override fun onBindItem(holder: ItemViewHolder, item: Any, payloads: List<Any>) {}

        // The footer item is the shared string constant, compared by identity
        override fun isForItem(item: Any): Boolean = item === "RELATED_STOPS_FOOTER"

        interface FooterListener {
            fun onShowGroupClick(view: View)
        }

        inner class ViewHolder(
                view: View,
                val listener: FooterListener
        ) : ItemViewHolder(view) {
            init {
                ButterKnife.bind(this, view)
            }

            @OnClick(R.id.stop_show_group)
            fun onShowGroupClick(view: View) {
                listener.onShowGroupClick(view)
            }
        }
    }

    /**
     * Mutable because showEmptyState swaps in a new instance while the old one may still be bound.
     */
    class EmptyState(var state: Int, var text: String?)

    companion object {
        const val UNSET = 0

        /**
         * Message codes on the shared handler; they must stay distinct from each other.
         */
        private const val MSG_ADS = 1
        private const val MSG_UPDATE = 10
        private const val MSG_REFRESH = 11

        /**
         * Full reload every 15 seconds and countdown refresh every second.
         */
        private const val REFRESH_INTERVAL_MS = 15000L
        private const val UPDATE_INTERVAL_MS = 1000L

        /**
         * The three values of EmptyState.state; each one selects the matching view in
         * EmptyItemBinder.
         */
        private const val STATE_LOADING = 0
        private const val STATE_EMPTY = 1
        private const val STATE_ERROR = 2

        /**
         * Key of the error row inside the messages section, so a new error replaces the old one
         * rather than adding another row.
         */
        private const val MESSAGE_ERROR = 2

        private const val MARKER_COLOR = -2080449
    }
}
