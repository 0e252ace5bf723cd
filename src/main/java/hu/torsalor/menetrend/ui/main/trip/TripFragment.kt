/*
 * Shows the stop-by-stop timeline of one trip in a single RecyclerView, built from one
 * TripAdapter: a header with times, vehicle, delay and agency, then inline notices, service
 * alerts, the stop list and a static map. AutoRefresher sends RouteTripFilter requests through a
 * RequestHandler, and results come back through the ResultListener callbacks. onTripLoaded then
 * fills every section and stores currentTrip. While the fragment is resumed, MessageHandler
 * messages reload the trip every 15 seconds and move the progress markers about every 2.5 seconds;
 * onPause removes those messages, and onDestroyView cancels the pending request and drops the
 * refresher. hasData decides whether an error appears inline in the list or as a full-screen empty
 * view.
 */
package hu.torsalor.menetrend.ui.main.trip

import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.ActionMenuView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.planner.api.Clock
import app.planner.api.RequestHandler
import app.planner.api.ResultListener
import app.trip.match.RouteTripFilter
import app.trip.match.TripFilter
import app.trip.result.PathResult
import app.adapters.EmbeddedServiceAlertAdapter
import app.adapters.InformationAdapter
import app.adapters.SingleViewHolderAdapter
import app.adapters.StaticMapAdapter
import app.adapters.TripStopAdapter as TripStopsAdapter
import app.adapters.WarningAdapter
import app.model.segments.ItemList
import app.model.segments.SegmentList
import app.ui.decorations.SeparatorDecoration
import app.ui.decorations.TimelineDecoration
import app.ui.listener.Selectable
import app.ui.listener.SectionListener
import app.ui.listener.TripListener
import app.ui.base.InsetsFragment
import app.main.listeners.Screen
import app.routedetails.state.RouteDetailsArgs
import app.recycler.adapter.DelegateAdapter
import app.recycler.adapter.ItemViewHolder
import app.recycler.decoration.StickyDecoration
import app.graph.node.CompositeCollection
import app.graph.node.LeafNode
import app.graph.node.ListCollection
import app.graph.node.SingleItemCollection
import app.map.MapContent
import app.map.model.Attribution2 as MapAttribution
import app.theme.ThemeHelper
import app.help.HighlightState
import app.help.OverlayConfig
import app.tour.span.RouteLabelSpan
import app.browser.CustomTabsKt.openUriInCustomTab
import app.analytics.AnalyticsManager
import app.download.NetworkState
import app.text.format.RealtimeProviderFactory as Services
import app.text.format.TransitFormat
import app.os.MessageHandler
import app.theme.ThemeUtils
import transit.model.PathElement
import transit.impl.bplanner.model.ServiceAlert
import map.staticmap.AttributionClickListener
import map.staticmap.StaticMapBuilder
import ui.common.ColorUtils

import butterknife.BindView
import butterknife.ButterKnife

import eu.oblalix.codelib.recycler.layout_managers.StretchLinearLayoutManager

import app.extensions.describeTrip
import app.extensions.hasSkippedStops
import app.adapters.hasFirstDoor
import app.adapters.hasSpecialPricing
import app.adapters.isReplacement
import app.extensions.findMenuItemView
import hu.torsalor.common.resourceString as errorTextFor
import app.transit.util.resolveColorAttribute as resolveColorAttr
import app.trip.result.TimedResult
import com.evernote.android.state.StateSaver
import app.extensions.tripDetailScreenFrom

import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils
import hu.torsalor.menetrend.ui.common.utils.EmptyViewHolder
import hu.torsalor.menetrend.ui.common.widget.recycler.TintedRecyclerView
import hu.torsalor.menetrend.ui.main.MainActivity

import java.io.IOException
import java.util.Date

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

import transit.model.PathInfo

/**
 * The fragment is its own callback for messages, retries, results, alert taps, sections and swipe
 * refresh, so all of them read and write the same fields below.
 */
class TripFragment : InsetsFragment(),
        MessageHandler.MessageHandlerCallback,
        EmptyViewHolder.OnRetryClickListener,
        ResultListener<RouteTripFilter, PathResult>,
        Selectable,
        SectionListener,
        TripListener,
        SwipeRefreshLayout.OnRefreshListener
{
    init {
        // Asks for an options menu at construction, so onCreateOptionsMenu runs once the fragment
        // is attached.
        setHasOptionsMenu(true)
    }

    // Built in onCreate from the fragment arguments. Its showTransfers, time and stop fields are
    // read and written throughout, and showTransfers is the value onSaveInstanceState stores.
    lateinit var tripArgs: RouteDetailsArgs
    lateinit var emptyViewHolder: EmptyViewHolder
    lateinit var headerHolder: HeaderViewHolder
    // Nullable, but it is assigned in onCreateView before TripAdapter is built. The adapter,
    // AutoRefresher and onLoadFailed all dereference it with !!.
    var stopTimesHolder: StopTimesHeaderViewHolder? = null
    lateinit var adapter: TripAdapter
    lateinit var tripScroller: TimelineDecoration
    lateinit var layoutManager: LinearLayoutManager

    lateinit var handler: MessageHandler
    // Null before onCreateView and after onDestroyView. handleMessage uses a safe call, so
    // messages that arrive late are dropped; the other callers use !! and assume it is set.
    var refresher: AutoRefresher? = null
    // False from the start of each refresh until onTripLoaded. showError uses it to choose between
    // an inline notice and the full-screen error.
    var hasData = false
    // Makes the list jump to the next upcoming stop only on the first successful load, not on
    // later refreshes.
    var needsInitialScroll = true
    // The last loaded trip. The map, share, calendar and progress code act only when it is present
    // and hasType() is false.
    var currentTrip: PathResult? = null

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: TintedRecyclerView

    @BindView(R.id.empty_container)
    lateinit var emptyView: View

    @BindView(R.id.refresh_layout)
    lateinit var refreshLayout: SwipeRefreshLayout

    // Opens the full map screen for the current trip's path, passing the route's native id.
    // Nothing opens without platform map support or a suitable trip, but the analytics event is
    // logged before either check.
    override fun onMapContentChanged(map: MapContent) {
        AnalyticsManager.instance.logStaticMap()
        if (!CompatibilityUtils.isMapsSupportedByPlatform()) {
            return
        }
        val trip = currentTrip
        if (trip != null && !trip.hasType()) {
            val path: PathInfo = trip.path
            val routeColor = tripArgs.route.nativeId
            val screen = Screen.Map("trip", path = path, nativeRouteId = routeColor)
            MainActivity.openScreen(activity, screen, null, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = MessageHandler(this)
        // Requires fragment arguments; a missing bundle throws here.
        tripArgs = RouteDetailsArgs(arguments!!.tripDetailScreenFrom, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_trip, container, false)
        // Copies the activity's content padding onto the root view. The cast assumes the host is
        // MainActivity.
        val padding = (activity as MainActivity).contentPadding
        view.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        ButterKnife.bind(this, view)
        emptyViewHolder = EmptyViewHolder(emptyView, this)
        emptyViewHolder.updateVisibility(EMPTY_STATE_CONTENT)
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)!!
        refreshLayout.setColorSchemeResources(
                R.color.blue_500, R.color.green_500, R.color.amber_500, R.color.lime_500)
        refreshLayout.setOnRefreshListener(this)

        layoutManager = StretchLinearLayoutManager(inflater.context)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.setViewClippingEnabled(true)
        val itemAnimator = DefaultItemAnimator()
        // With change animations off, rows rebound through onItemRangeChanged (for example by the
        // transfer toggle) update in place without a cross-fade.
        itemAnimator.supportsChangeAnimations = false
        recyclerView.itemAnimator = itemAnimator
        recyclerView.addItemDecoration(SeparatorDecoration(recyclerView.context))
        recyclerView.addItemDecoration(StickyDecoration(recyclerView.context))
        // Kept as a field because onTripLoaded and updateProgress set its colours and marker
        // positions.
        tripScroller = TimelineDecoration(recyclerView.context)
        recyclerView.addItemDecoration(tripScroller)

        // Both header holders must exist before TripAdapter is constructed, because its init adds
        // them as leaf nodes and as binders.
        val viewHeader = inflater.inflate(R.layout.trip_header, recyclerView, false)
        headerHolder = HeaderViewHolder(viewHeader)

        val viewStopTimesHeader = inflater.inflate(
                R.layout.trip_stoptimes_header, recyclerView, false)
        stopTimesHolder = StopTimesHeaderViewHolder(viewStopTimesHeader)

        adapter = TripAdapter()
        recyclerView.adapter = adapter

        // Created last, since refresh uses stopTimesHolder, emptyViewHolder and refreshLayout.
        // active is still false here, so this first load schedules no 15-second reload until
        // onResume sets it.
        refresher = AutoRefresher(Services.arrivalsProvider, this)
        refresher!!.refresh()

        // handleMessage treats this message as a no-op, and onDestroyView removes it.
        handler.sendEmptyMessageDelayed(MSG_UPDATE_ADS, 50L)
        return view
    }

    override fun onRetryClick(v: View?) {
        refresher!!.refresh()
    }

    // The same entry point as pull-to-refresh and the retry button; each refresh cancels any
    // pending request first.
    fun reload() {
        refresher!!.refresh()
    }

    // Shows the help overlay when the announcement controller allows it for the "trip" key,
    // highlighting the transfers action and the overflow button. A target not found in the toolbar
    // is left out, so the overlay may carry one highlight or none.
    override fun onLayoutComplete() {
        if ((activity as MainActivity).announcementController.shouldShowHelp("trip")) {
            val actionMenuItemView = findMenuItemView(
                    (activity as MainActivity).toolbar, R.id.action_show_transfers)
            val toolbar = (activity as MainActivity).toolbar
            // The first child of a menu view that is not an action item is the overflow button
            var overflowMenuButton: View? = null
            for (i in 0 until toolbar.childCount) {
                val child = toolbar.getChildAt(i)
                if (child is ActionMenuView) {
                    overflowMenuButton = (0 until child.childCount)
                        .map { child.getChildAt(it) }
                        .firstOrNull { it !is ActionMenuItemView }
                    if (overflowMenuButton != null) {
                        break
                    }
                }
            }

            val targets = ArrayList<HighlightState>()
            if (actionMenuItemView != null) {
                targets.add(HighlightState().apply {
                    targetView = actionMenuItemView
                    extraOffset = 0
                    gravity = 0
                    inverted = true
                    targetDrawable = null
                })
            }
            if (overflowMenuButton != null) {
                targets.add(HighlightState().apply {
                    targetView = overflowMenuButton
                    extraOffset = 0
                    gravity = 0
                    inverted = true
                    targetDrawable = null
                })
            }

            val config = OverlayConfig(R.layout.help_trip, targets)
            (activity as MainActivity).announcementController.show(config, "trip", null)
        }
    }

    // Lists the map attribution titles in a dialog. AttributionClickListener gets the same list
    // the titles came from, in the same order.
    override fun onTripItemsLoaded(content: MapContent, copyrights: List<MapAttribution>) {
        val hostActivity = activity!!
        AnalyticsManager.instance.logUiInteraction("static_map_attribution", null, null)
        val attributions = copyrights.map { it.title }.toTypedArray<CharSequence>()
        val builder = AlertDialog.Builder(hostActivity)
        builder.setTitle(R.string.static_map_attribution_title)
        val clickListener = AttributionClickListener(copyrights, hostActivity)
        builder.setItems(attributions, clickListener)
        builder.show()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_trip, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Flips showTransfers, passes it to the stop binder and notifies the whole stopItems
            // range as changed so every stop row rebinds. If stopItems has no parent, no
            // notification is sent.
            R.id.action_show_transfers -> {
                val warnMe = !tripArgs.showTransfers
                tripArgs.showTransfers = warnMe
                adapter.tripItem.showRelatedStops = tripArgs.showTransfers
                adapter.stopItems.parent?.onItemRangeChanged(adapter.stopItems, 0, adapter.stopItems.size(), null)
                true
            }
            // Draws the RecyclerView over the theme background into a bitmap, stores it through
            // MediaStore and offers it to a share chooser. An IOException is only logged, and no
            // chooser opens when MediaStore returned no uri.
            R.id.action_share_image -> {
                currentTrip?.takeUnless { it.hasType() }?.let {
                    val context = context ?: App.getInstance()
                    var imageUri: Uri? = null
                    try {
                        // createBitmap throws if the view has not been laid out yet and its width
                        // or height is zero.
                        val bm = Bitmap.createBitmap(recyclerView.width,
                                recyclerView.height, Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bm)
                        val backgroundColor = context.resolveColorAttr(
                                R.attr.mainBackgroundColor, -6710887)
                        canvas.drawColor(backgroundColor)
                        // Captures only what the view currently renders, so the image holds the
                        // visible part of the list rather than every stop.
                        recyclerView.draw(canvas)

                        val values = ContentValues()
                        values.put(MediaStore.Images.Media.TITLE, "title")
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                        imageUri = context.contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        imageUri?.let { context.contentResolver.openOutputStream(it) }
                                ?.apply {
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, this)
                                    close()
                                }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    imageUri?.let { uri ->
                        val share = Intent(Intent.ACTION_SEND)
                        share.type = "image/*"
                        share.putExtra(Intent.EXTRA_STREAM, uri)
                        // Lets the receiving app read the content uri.
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        activity!!.startActivity(Intent.createChooser(share, getString(R.string.menu_share)))
                    }
                }
                true
            }
            R.id.action_share_text -> {
                currentTrip?.takeUnless { it.hasType() }?.let {
                    val context = context ?: App.getInstance()
                    // Assumes the first path element is a ColoredRouteSegment; any other element
                    // type throws ClassCastException.
                    val mainStop = it.path.elements[0] as PathElement.ColoredRouteSegment
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, context.describeTrip(mainStop))
                    activity!!.startActivity(Intent.createChooser(intent, getString(R.string.menu_share)))
                }
                true
            }
            R.id.action_add_to_calendar -> {
                currentTrip?.takeUnless { it.hasType() }?.let {
                    val mainStop = it.path.elements[0] as PathElement.ColoredRouteSegment
                    var startTime = it.path.startTime
                    // Uses the departure of the stop the screen was opened for, matched by its
                    // stop id, instead of the trip start.
                    for (stop in mainStop.stops) {
                        // Every matching stop overwrites startTime, so if a stop id repeats, the
                        // last match wins. Without tripArgs.stop, the trip start time is kept.
                        if (tripArgs.stop != null && tripArgs.stop.stopId == stop.stop?.stopId) {
                            startTime = stop.departureTime
                        }
                    }

                    // Builds a calendar event intent with extras given by name. If no app handles
                    // it, a toast is shown instead.
                    val intent = Intent(Intent.ACTION_EDIT)
                    intent.type = "vnd.android.cursor.item/event"
                    intent.putExtra("beginTime", startTime)
                    intent.putExtra("allDay", false)
                    // For example, short name 24 and long name "Station - Campus" give the title
                    // "24 (Station - Campus)".
                    intent.putExtra("title", tripArgs.route.shortName + " (" + tripArgs.route.longName + ")")
                    intent.putExtra("description", requireContext().describeTrip(mainStop))
                    intent.putExtra("hasAlarm", 1)
                    tripArgs.stop?.let { intent.putExtra("eventLocation", it.name) }
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(activity, R.string.no_calendar_apps_installed,
                                Toast.LENGTH_SHORT).show()
                    }
                }
                true
            }
            else -> false
        }
    }

    // Cancels the refresher's in-flight request and clears the refresher. MSG_LOAD_TRIP and
    // MSG_REFRESH_TRIP were already removed in onPause, which runs before this.
    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeMessages(MSG_UPDATE_ADS)
        val autoRefresher = refresher!!
        autoRefresher.pendingRequest?.let(autoRefresher.requestHandler::cancel)
        refresher = null
    }

    override fun onResume() {
        super.onResume()
        // Builds the toolbar label: the route short name drawn with RouteLabelSpan, then a space,
        // with the whole label coloured in the route colour.
        val builder = SpannableStringBuilder(tripArgs.route.shortName)
        val hostActivity = activity!!
        val themeAttributes = hostActivity.obtainStyledAttributes(
                intArrayOf(R.attr.textColorMain))
        val textColor = themeAttributes.getColor(0, -14671840) - -1879048192
        themeAttributes.recycle()
        builder.setSpan(RouteLabelSpan(hostActivity, Color.WHITE, textColor),
                0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(" ")
        val routeColor = ColorUtils.opaqueRouteColor(tripArgs.route)
        ThemeHelper(this).applyCustomColor(builder, null, routeColor)
        // Tints the list with the palette colour nearest the opaque route colour, the same colour
        // onTripLoaded gives the timeline.
        recyclerView.setTintColor(ColorUtils.nearestPaletteColor(routeColor))

        val autoRefresher = refresher!!
        autoRefresher.active = true
        // Milliseconds left until 15 s after the last refresh. For example, a refresh 10 s ago
        // gives 5000; a refresh 15 s or more ago gives zero or less, and the trip reloads at once.
        val nextLoad =
                (autoRefresher.lastRefreshTime + 15000L - System.currentTimeMillis()).toInt()

        if (nextLoad <= 0) {
            autoRefresher.refresh()
        } else {
            handler.removeMessages(MSG_LOAD_TRIP)
            handler.sendEmptyMessageDelayed(
                    MSG_LOAD_TRIP, nextLoad.toLong())
        }
        // Starts the progress tick loop, now that active is true.
        autoRefresher.onTick()
    }

    override fun onPause() {
        super.onPause()
        // From here no tick or timed reload stays pending, and a refresh started while inactive
        // schedules none.
        refresher!!.active = false
        handler.removeMessages(MSG_LOAD_TRIP)
        handler.removeMessages(MSG_REFRESH_TRIP)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the transfer toggle under "show_transfers", alongside whatever StateSaver writes.
        outState.putBoolean("show_transfers", tripArgs.showTransfers)
        StateSaver.saveInstanceState(this, outState)
    }

    override fun onRefresh() {
        AnalyticsManager.instance.logRefresh()
        refresher!!.refresh()
    }

    override fun onItemSelected(content: ServiceAlert) {
        // Tapping an alert without a URL does nothing.
        if (content.hasUrl()) {
            openUriInCustomTab(requireActivity(), Uri.parse(content.url))
        }
    }

    // With data already on screen, the message goes into the list as the KEY_ERROR notice, and a
    // call with error 0 removes that notice. Without data, a non-null message replaces the list
    // with the full-screen error and hides the refresh layout. ERROR_NO_REQUEST_SWITCHING
    // overrides the resource text: inline it becomes a short message, or a no-internet message
    // when offline; full-screen it becomes a longer one.
    fun showError(error: Int) {
        var errorMessage: String? = null
        if (hasData) {
            if (error != 0) {
                errorMessage = recyclerView.resources.errorTextFor(error)
            }
            if (error == ERROR_NO_REQUEST_SWITCHING) {
                errorMessage = if (NetworkState.isConnected) {
                    recyclerView.context.getString(R.string.trip_error_no_request_switching_short)
                } else {
                    recyclerView.context.getString(R.string.transit_error_no_internet)
                }
            }
            if (errorMessage != null) {
                adapter.errorItem.putItem(KEY_ERROR, errorMessage)
            } else {
                adapter.errorItem.removeItem(KEY_ERROR)
            }
        } else {
            if (error != 0) {
                errorMessage = recyclerView.resources.errorTextFor(error)
            }
            if (error == ERROR_NO_REQUEST_SWITCHING) {
                errorMessage = recyclerView.context.getString(R.string.trip_error_no_request_switching)
            }
            if (errorMessage != null) {
                emptyViewHolder.updateVisibility(EMPTY_STATE_ERROR)
                emptyViewHolder.errorText.text = errorMessage
                refreshLayout.visibility = View.GONE
            }
        }
    }

    // Shows at most one age notice under KEY_DATA_AGE. Trip age is checked first and takes
    // precedence, then vehicle age. The notice is removed when both are 50 s old or less, or when
    // there is no vehicle and the trip is fresh.
    fun showDataAge(trip: PathResult) {
        // Trip data more than 50 seconds old
        val age = (System.currentTimeMillis() - trip.createdAt).toInt()
        if (age > 50000) {
            // Rounded to the nearest minute, at least 1: 80 s gives 1.33 → 1 and 100 s gives 1.67
            // → 2.
            var minutes = Math.round(age / 60000.0).toInt()
            if (minutes < 1) {
                minutes = 1
            }
            adapter.errorItem.putItem(KEY_DATA_AGE, recyclerView.context.resources.getQuantityString(
                    R.plurals.data_updated_x_minutes_ago, minutes, minutes))
            return
        }
        // Vehicle info more than 50 seconds old
        val vehicle = trip.vehicle
        if (vehicle != null) {
            // lastUpdateTime is multiplied by 1000, so it is in seconds while Clock.now() is in
            // milliseconds.
            val vehicleAge = (Clock.now() - vehicle.lastUpdateTime * 1000L).toInt()
            if (vehicleAge > 50000) {
                // Rounded down here, at least 1: 110 s gives 1.83 → 1, which matches the "more
                // than x minutes" wording.
                var minutes = floor(vehicleAge / 60000.0).toInt()
                if (minutes < 1) {
                    minutes = 1
                }
                adapter.errorItem.putItem(KEY_DATA_AGE, recyclerView.context.resources.getQuantityString(
                        R.plurals.vehicle_updated_more_than_x_minutes_ago, minutes, minutes))
                return
            }
        }
        adapter.errorItem.removeItem(KEY_DATA_AGE)
    }

    // Hides the small progress bar and the swipe spinner, then updates the data-age notice for the
    // last trip, if there is one.
    fun onLoadFailed() {
        stopTimesHolder!!.setLoading(false)
        refreshLayout.isRefreshing = false
        currentTrip?.let { showDataAge(it) }
    }

    override fun onStart(request: RouteTripFilter) {
        onLoadFailed()
    }

    // Passed to showError, which checks hasData. refresh sets hasData to false, so an error before
    // any success replaces the list.
    override fun onError(request: RouteTripFilter, error: Int) {
        showError(error)
    }

    override fun onSuccess(request: RouteTripFilter, result: PathResult) {
        onTripLoaded(result)
    }

    override fun handleMessage(msg: Message) {
        // MSG_UPDATE_ADS is ignored. The two trip messages go to the refresher and are dropped
        // once it is null after onDestroyView.
        when (msg.what) {
            MSG_UPDATE_ADS -> Unit
            else -> {
                refresher?.run {
                    when (msg.what) {
                        MSG_REFRESH_TRIP -> onTick()
                        MSG_LOAD_TRIP -> refresh()
                    }
                }
            }
        }
    }

    // Fills every section from one result. The first path element must be a ColoredRouteSegment,
    // because it is cast directly.
    fun onTripLoaded(result: PathResult) {
        adapter.errorItem.removeItem(KEY_ERROR)

        hasData = true
        emptyViewHolder.updateVisibility(EMPTY_STATE_CONTENT)
        refreshLayout.visibility = View.VISIBLE

        // Stored before the UI is filled, so updateProgress and the menu actions see the new trip.
        currentTrip = result
        with (tripArgs) {
            if (useCurrentTime) {
                // When following the current time, tripArgs.time is reset to now; it is the
                // threshold for the initial scroll below.
                time = System.currentTimeMillis()
            }

            val mainStop = result.path.elements[0] as PathElement.ColoredRouteSegment

            val tintColor = ColorUtils.nearestPaletteColor(ColorUtils.opaqueRouteColor(route))

            // set map
            val mapBuilder = StaticMapBuilder(recyclerView.context)
            mapBuilder.addSegment(mainStop)
            adapter.mapItems.setItem(mapBuilder.mapRenderer)
            adapter.mapItems.setEnabled(true)

            // set info
            with (headerHolder) {
                val tripType = result.index
                val vehicle = result.vehicle
                val delay = result.seats

                // Joins the time range, the duration (endTime - startTime) and the distance with
                // commas.
                tripTime.text = mainStop.run {
                    "${TransitFormat.formatTimeRange(Date(startTime), Date(endTime))}, " +
                            TransitFormat.formatMinutes(endTime - startTime) + ", " +
                            TransitFormat.formatDistance(distance.toDouble())
                }
                // Uses the first and last stop names; indexes 0 and stops.size - 1 need at least
                // one stop.
                tripDescription.text = "${mainStop.getPlace(0).name} - ${mainStop.getPlace(mainStop.stops.size - 1).name}"
                if (mainStop.hasSkippedStops()) {
                    adapter.errorItem.putItem(KEY_STOPS_OMITTED,
                            getString(R.string.trip_has_some_stops_omitted))
                }
                tripFirstDoor.visibility = if (route.hasFirstDoor()) View.VISIBLE else View.GONE
                tripSpecialPricing.visibility = if (route.hasSpecialPricing()) View.VISIBLE else View.GONE
                tripReplacement.visibility = if (route.isReplacement()) View.VISIBLE else View.GONE
                tripAccessibility.visibility = if (tripType == 3) View.VISIBLE else View.GONE
                if (vehicle != null) {
                    tripVehicle.text = "${vehicle.model} - ${vehicle.licensePlate}"
                    tripVehicle.visibility = View.VISIBLE
                } else {
                    tripVehicle.visibility = View.GONE
                }
                // Delays under 35 s hide the line. Larger ones are rounded to whole minutes: 150
                // gives 2.5 → 3 and -40 gives 0.67 → 1. Positive delays show in red and negative
                // ones in green.
                if (abs(delay) >= 35) {
                    val delayMinutes = (abs(delay) / 60f).roundToInt()
                    delayTextView.apply {
                        if (delay > 0) {
                            text = resources.getQuantityString(R.plurals.stop_dep_delay_late, delayMinutes, delayMinutes)
                            setTextColor(resources.getColor(R.color.red_600))
                        } else {
                            text = resources.getQuantityString(R.plurals.stop_dep_delay_early, delayMinutes, delayMinutes)
                            setTextColor(resources.getColor(R.color.green_600))
                        }
                        visibility = View.VISIBLE
                    }
                } else {
                    delayTextView.visibility = View.GONE
                }

                agencyInfoView.text = agencyInfoView.context.getString(
                        R.string.trip_header_agency_fmt, route.agency.name)
            }

            // set list
            adapter.tripItem.apply {
                // selectedStop comes from the stop the screen was opened for. currentIndex is the
                // first stop with that id, or 0 when there is no selected stop or no match.
                trip = mainStop
                selectedStop = tripArgs.stop?.stopId
                currentIndex = 0
                selectedStop?.let { stopId ->
                    val stops = mainStop.stops
                    for (i in stops.indices) {
                        val stopAtIndex = stops[i].stop
                        if (stopAtIndex != null && stopId == stopAtIndex.stopId) {
                            currentIndex = i
                            break
                        }
                    }
                }
            }
            adapter.stopItems.segment = mainStop
            tripScroller.secondaryColor = ThemeUtils.resolveColor(
                    recyclerView.context, R.attr.mainBackgroundColor)
            tripScroller.primaryColor = tintColor

            // Runs only on the first load. It finds the first stop arriving at or after
            // tripArgs.time (index 0 if every stop has passed) and scrolls to that index plus 2,
            // offset by the trip_scroll_offset dimension.
            if (needsInitialScroll) {
                var scrollPos = 0
                for (i in mainStop.stops.indices) {
                    if (mainStop.stops[i].arrivalTime >= time) {
                        scrollPos = i
                        break
                    }
                }
                layoutManager.scrollToPositionWithOffset(max(0, scrollPos + 2),
                        recyclerView.resources.getDimensionPixelSize(R.dimen.trip_scroll_offset))
                needsInitialScroll = false
            }

            // When resumed, the markers are recomputed from the clock; otherwise the result's own
            // progress and score are shown as received.
            if (isResumed) {
                updateProgress()
            } else {
                tripScroller.lowerMarkerPosition = result.progress
                tripScroller.upperMarkerPosition = result.score
                recyclerView.invalidateItemDecorations()
            }

            // Only ServiceAlert entries are kept; other alert types in the result are dropped.
            adapter.alerts.setList(result.alerts.filterIsInstance<ServiceAlert>())
        }
    }

    // Sets tripArgs.time to now, which onTick then uses for its next delay, and for an eligible
    // trip writes a fractional stop position into score. A stop already arrived at gives its own
    // index. Between stop i-1 and stop i, the fraction is the time since i-1's departure divided
    // by the gap from that departure to i's arrival. Example: departure 1000, next arrival 2000
    // and now 1500 give 0 + 500/1000 = 0.5. Before the first arrival the position stays -1; after
    // the last arrival it is the last index.
    fun updateProgress() {
        tripArgs.time = System.currentTimeMillis()
        // Position along the stop list: whole numbers at stops, fractions between them
        currentTrip?.takeUnless { it.hasType() }?.apply {
            val now = tripArgs.time
            val stops = path.elements[0].stops
            var position = -1.0f
            var i = 0
            while (i < stops.size) {
                if (stops[i].arrivalTime <= now) {
                    position = i.toFloat()
                    i++
                    continue
                }
                if (i > 0) {
                    val span = (stops[i].arrivalTime - stops[i - 1].departureTime).toFloat()
                    position += (now - stops[i - 1].departureTime) / span
                }
                break
            }
            score = position
            // progress stays as the result supplied it; only score, written into the stored
            // result, follows the clock.
            tripScroller.lowerMarkerPosition = progress
            tripScroller.upperMarkerPosition = score
            recyclerView.invalidateItemDecorations()
        }
    }

    // Flattens six sections into one list, in this order: header, stop-times header, inline
    // notices, alerts, stops, map.
    inner class TripAdapter : DelegateAdapter<CompositeCollection<Any>>(),
            SeparatorDecoration.PositionFilter, StickyDecoration.Filter, TimelineDecoration.VisibleRangeProvider
    {

        // Holds keyed notices (KEY_DATA_AGE, KEY_ERROR, KEY_STOPS_OMITTED), so each can be put or
        // removed on its own.
        val errorItem = ItemList()
        val alerts = ListCollection<ServiceAlert>()
        val stopItems = SegmentList()
        val mapItems = SingleItemCollection<MapContent>()
        // Binder for the stop rows; the fragment sets its trip, selected stop, current index and
        // transfer flag.
        val tripItem = TripStopsAdapter(this@TripFragment)

        init {
            items = CompositeCollection<Any>().apply {
                add(LeafNode(headerHolder))
                add(LeafNode(stopTimesHolder!!))
                add(errorItem)
                add(alerts)
                add(stopItems)
                add(mapItems)
            }

            // Takes the starting transfer flag from tripArgs; the menu toggle updates it later.
            tripItem.showRelatedStops = tripArgs.showTransfers

            registerItemBinder(SingleViewHolderAdapter<HeaderViewHolder>(headerHolder))
            registerItemBinder(SingleViewHolderAdapter<StopTimesHeaderViewHolder>(stopTimesHolder!!))
            registerItemBinder(WarningAdapter())
            registerItemBinder(InformationAdapter())
            registerItemBinder(
                    EmbeddedServiceAlertAdapter(this@TripFragment))
            registerItemBinder(tripItem)
            registerItemBinder(StaticMapAdapter(this@TripFragment))
        }

        // Only adapter position 1 gets a separator; with the single header row at position 0, that
        // is the stop-times header.
        override fun isSeparatorAt(position: Int): Boolean = position == 1

        // Every position above 1 reports as sticky to StickyDecoration.
        override fun isSticky(position: Int): Boolean = position > 1

        // Gives TimelineDecoration the inclusive range of stop rows: the start is
        // indexOfChild(stopItems) and the end is start + size - 1. For example, start 4 with 12
        // stops gives 4..15, and an empty stop list gives an end of start - 1.
        override fun fillVisibleRange(out: IntArray) {
            out[0] = items.indexOfChild(stopItems)
            out[1] = stopItems.size() + out[0] - 1
        }

    }

    // Inner, so tripFragment can pass the outer fragment to the agency click handler in its
    // binding.
    inner class HeaderViewHolder(view: View) : ItemViewHolder(view) {

        @BindView(R.id.trip_time)
        lateinit var tripTime: TextView

        @BindView(R.id.trip_description)
        lateinit var tripDescription: TextView

        @BindView(R.id.trip_vehicle)
        lateinit var tripVehicle: TextView

        @BindView(R.id.trip_first_door)
        lateinit var tripFirstDoor: ImageView

        @BindView(R.id.trip_special_pricing)
        lateinit var tripSpecialPricing: ImageView

        @BindView(R.id.trip_replacement)
        lateinit var tripReplacement: ImageView

        @BindView(R.id.trip_accessibility)
        lateinit var tripAccessibility: ImageView

        @BindView(R.id.trip_delay)
        lateinit var delayTextView: TextView

        @BindView(R.id.agency_info)
        lateinit var agencyInfoView: TextView

        val tripFragment: TripFragment
            get() = this@TripFragment

        init {
            // ButterKnife fills the @BindView fields and attaches the agency click listener.
            ButterKnife.bind(this, view)
        }
    }

    // A nested class rather than an inner one, so it holds no fragment reference.
    class StopTimesHeaderViewHolder(view: View) : ItemViewHolder(view) {

        @BindView(R.id.ad_container)
        lateinit var adContainer: ViewGroup

        @BindView(R.id.loading_small)
        lateinit var progressBar: ProgressBar

        init {
            ButterKnife.bind(this, view)
        }

        /**
         * Hides the ad container on every call, loading or not. INVISIBLE keeps the progress bar's
         * space, so the header height does not change.
         */
        fun setLoading(loading: Boolean) {
            progressBar.visibility = if (loading) View.VISIBLE else View.INVISIBLE
            adContainer.visibility = View.GONE
        }
    }

    // Owns the load cycle. refresh sends a new RouteTripFilter and, while active, schedules the
    // next load 15 s later; onTick moves the progress markers and schedules the next tick. Both
    // post to the fragment's handler, and the fragment's handleMessage forwards those messages
    // back here.
    inner class AutoRefresher(
            val requestHandler: RequestHandler,
            val listener: ResultListener<RouteTripFilter, PathResult>
    ) : MessageHandler.MessageHandlerCallback {
        var lastRefreshTime: Long = 0
        /**
         * Cancelled before each new request and in onDestroyView, so every new request replaces
         * the previous one.
         */
        var pendingRequest: TripFilter? = null
        /**
         * Set true in onResume and false in onPause; it decides whether refresh and onTick
         * reschedule themselves.
         */
        var active: Boolean = false

        fun refresh() {
            pendingRequest?.let(requestHandler::cancel)
            val request = tripArgs.run {
                RouteTripFilter(route.routeId, display, transferInfo)
            }
            pendingRequest = request
            lastRefreshTime = System.currentTimeMillis()
            // Cleared here, so an error that arrives before this request succeeds is shown
            // full-screen by showError.
            hasData = false
            if (active) {
                handler.removeMessages(MSG_LOAD_TRIP)
                handler.sendEmptyMessageDelayed(MSG_LOAD_TRIP, 15000L)
            }
            stopTimesHolder!!.setLoading(true)
            @Suppress("UNCHECKED_CAST")
            if (!requestHandler.enqueue(request, listener as ResultListener<TripFilter, TimedResult>, null)) {
                if (!refreshLayout.isRefreshing) {
                    emptyViewHolder.updateVisibility(EMPTY_STATE_LOADING)
                }
                refreshLayout.visibility = View.GONE
            }
        }

        fun onTick() {
            updateProgress()
            if (active) {
                handler.removeMessages(MSG_REFRESH_TRIP)
                // Lands the next tick 500 ms past the next 2.5 s boundary of tripArgs.time, which
                // updateProgress has just set to now. For example, a time ending in 1200 ms gives
                // 2500 - 1200 + 500 = 1800 ms; delays range from 501 to 3000 ms.
                val delay = 2500L - tripArgs.time % 2500L + 500L
                handler.sendEmptyMessageDelayed(MSG_REFRESH_TRIP, delay)
            }
            currentTrip?.let { showDataAge(it) }
        }

        override fun handleMessage(msg: Message) {
            // Dispatches the same way as the fragment's handleMessage.
            when (msg.what) {
                MSG_REFRESH_TRIP -> onTick()
                MSG_LOAD_TRIP -> refresh()
            }
        }
    }

    companion object {

        /**
         * Message codes on the fragment's handler: the timed reload, the progress tick and the
         * no-op ad update.
         */
        private val MSG_LOAD_TRIP = 11

        private val MSG_REFRESH_TRIP = 10

        private val MSG_UPDATE_ADS = 1

        /**
         * Keys for errorItem notices, so each notice can be replaced or removed independently.
         */
        private const val KEY_DATA_AGE = 1

        private const val KEY_ERROR = 2

        private const val KEY_STOPS_OMITTED = 3

        /**
         * States passed to EmptyViewHolder.updateVisibility.
         */
        private const val EMPTY_STATE_CONTENT = 0

        private const val EMPTY_STATE_LOADING = 1

        private const val EMPTY_STATE_ERROR = 3

        /**
         * An error code that showError maps to its own messages instead of the resource text.
         */
        private const val ERROR_NO_REQUEST_SWITCHING = 1001
    }
}
