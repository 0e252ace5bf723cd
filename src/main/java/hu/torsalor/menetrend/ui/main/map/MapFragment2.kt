/*
 * Shows a transit map in a child map fragment and drives six overlay layers with the routes,
 * stops, paths and places passed in the fragment's argument bundle. onCreate builds the layers and
 * gives them argument data and visibility flags, taken from saved state or stored preferences.
 * onCreateView finds or creates the child map with a starting camera from the arguments.
 * onStyleLoaded then attaches and starts every layer and opens any pending place action. Lifecycle
 * callbacks stop, restart and detach the layers under the mapReady guard, and a delayed loading
 * indicator follows render passes and place selection.
 */
package hu.torsalor.menetrend.ui.main.map

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import butterknife.BindView
import butterknife.ButterKnife
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.main.MainActivity
import app.text.format.RealtimeProviderFactory
import app.text.format.TransitFormat
import app.analytics.AnalyticsManager
import app.ui.base.InsetsFragment
import app.theme.ContentInsets
import app.theme.ThemeHelper
import app.map.geocode.PlaceActionCallback
import app.map.geocode.RouteMapModel
import app.map.overlay.MapOverlay
import app.map.overlay.RoutePathLayer
import app.map.overlay.ShapesOverlay
import app.map.overlay.StationOverlay
import app.map.overlay.StopLayer
import app.map.overlay.UserPlaceLayer
import app.core.client.ui.screens.map.layers.VehicleLayer
import app.main.listeners.Screen
import com.evernote.android.state.StateSaver
import app.core.util.queryFeature
import transit.model.PathElement
import transit.model.StationPlace
import transit.model.StopPlace
import transit.model.Vehicle
import app.transit.id.StopId
import app.transit.id.TripId
import transit.model.PathInfo
import transit.model.Place
import java.util.Date
import kotlin.math.roundToInt

/**
 * Layers call back into this fragment as their OverlayHost, and place actions call back into it as
 * their PlaceActionHost, for loading state, clicks and the user-place marker.
 */
class MapFragment2 : InsetsFragment(), OnMapReadyCallback, CommonMapFragment.StyleListener, MapOverlay.OverlayHost, MapboxMap.OnMapClickListener, PlaceActionCallback.PlaceActionHost, MapboxMap.OnMapLongClickListener {
  /**
   * Built once in onCreate; its location and label are cleared after onStyleLoaded first uses
   * them, so a later style reload does not open the same action again.
   */
  private lateinit var mapArguments: RouteMapModel
  private var mapFragment: CommonMapFragment? = null
  private var mapboxMap: MapboxMap? = null
  /**
   * True from onStyleLoaded until onStyleUnloaded or onDestroyView; it guards every start, stop
   * and detach so these run only on attached layers.
   */
  private var mapReady: Boolean = false

  private lateinit var stopsMapLayer: StopLayer
  private lateinit var stationsMapLayer: StationOverlay
  private lateinit var vehiclesMapLayer: VehicleLayer
  private lateinit var pathsMapLayer: RoutePathLayer
  private lateinit var shapesMapLayer: ShapesOverlay
  private lateinit var userPlaceMapLayer: UserPlaceLayer

  /**
   * The order matters for clicks: onMapClick hands a feature to the first layer in this list that
   * owns it.
   */
  private lateinit var allLayers: List<MapOverlay>

  @BindView(R.id.map_overlays) lateinit var mapOverlays: View
  @BindView(R.id.loading_view) lateinit var loadingView: View
  private lateinit var loadingViewHolder: LoadingHolder

  /**
   * actionMode and pendingAction are set together in startActionMode and cleared together in
   * showPanel or before a new action starts.
   */
  private var actionMode: ActionMode? = null
  private var pendingAction: PlaceActionCallback? = null
  /**
   * Action state captured in onPause or onSaveInstanceState, or read back from a saved bundle; the
   * next onStyleLoaded replays it and clears it.
   */
  private var restoredAction: PlaceActionCallback.PlaceActionState? = null
  /**
   * While true, the loading indicator stays on even with no render pass running.
   */
  private var userPlaceSelected: Boolean = false

  private var allStopsVisible: Boolean = true
  private var vehiclesVisible: Boolean = true
  private var shapesVisible: Boolean = false

  private var loadingCount: Int = 0

  /**
   * Set in the constructor so the options menu callbacks below are invoked for this fragment.
   */
  init {
    setHasOptionsMenu(true)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val arguments = requireArguments()
    mapArguments = RouteMapModel(arguments, true)
    // RouteMapModel has already read the bundle, so removing these keys means a fragment recreated
    // from the same arguments builds its model without them.
    arguments.remove("latitude")
    arguments.remove("longitude")
    arguments.remove("address")
    arguments.remove("zoom")

    // On a fresh start each flag is on only for overview maps and then follows its stored
    // preference; vehicles also need realtime enabled. A non-overview map therefore starts with
    // all three off whatever the preferences say. On restore, the saved values win.
    if (savedInstanceState == null) {
      val defaults = App.getInstance().defaultPrefs
      allStopsVisible = mapArguments.isOverview && defaults.getBoolean("map_all_stops_visible", true)
      vehiclesVisible = mapArguments.isOverview && RealtimeProviderFactory.realtimeEnabled && defaults.getBoolean("map_vehicles_visible", true)
      shapesVisible   = mapArguments.isOverview && defaults.getBoolean("map_shapes_visible", false)
    } else {
      allStopsVisible = savedInstanceState.getBoolean("all_stops_visible")
      vehiclesVisible = savedInstanceState.getBoolean("vehicles_visible")
      shapesVisible   = savedInstanceState.getBoolean("shapes_visible")
    }

    shapesMapLayer = ShapesOverlay(this)
    stationsMapLayer = StationOverlay(this)
    stopsMapLayer = StopLayer(this)
    pathsMapLayer = RoutePathLayer(this)
    vehiclesMapLayer = VehicleLayer(this)
    userPlaceMapLayer = UserPlaceLayer(this)

    // Also the attach, start, stop and detach order for all lifecycle loops.
    allLayers = listOf(shapesMapLayer, stationsMapLayer, stopsMapLayer, pathsMapLayer, vehiclesMapLayer, userPlaceMapLayer)

    shapesMapLayer.visible = shapesVisible
    if (shapesMapLayer.isAttached)
      shapesMapLayer.renderAsync()

    stationsMapLayer.visible = allStopsVisible

    // Collects the stop id of every stop on every argument path and hands the set to the stop
    // layer as ignoredStopIds; indices where getStopPlace gives null are skipped by mapNotNull.
    val arrPaths = mapArguments.paths
    val ignoredStopIds = mutableSetOf<StopId>()
    if (arrPaths != null)
      for (path in arrPaths)
        for (elem in path.elements)
          elem.stops.indices.mapNotNull { elem.getStopPlace(it)?.stopId }.forEach { ignoredStopIds.add(it) }

    stopsMapLayer.ignoredStopIds = ignoredStopIds
    if (stopsMapLayer.isAttached)
      stopsMapLayer.renderStops()

    // Stops passed explicitly become alwaysVisibleStopIds; with no stops argument the set is
    // empty.
    val arrStops = mapArguments.stops
    val alwaysVisibleStops = mutableSetOf<StopId>()
    if (arrStops != null)
      arrStops.mapTo(alwaysVisibleStops) { it.stopId }

    stopsMapLayer.alwaysVisibleStopIds = alwaysVisibleStops
    if (stopsMapLayer.isAttached)
      stopsMapLayer.renderStops()

    // Stop layer activity and station visibility both follow allStopsVisible, and the stops menu
    // toggle changes them together.
    stopsMapLayer.active = allStopsVisible

    pathsMapLayer.places = mapArguments.places.orEmpty()
    if (pathsMapLayer.isAttached)
      pathsMapLayer.scheduleRender()

    val paths = mapArguments.paths
    // Captions are shown only when the argument mode is exactly "path".
    val showCaptions = mapArguments.mode == "path"
    pathsMapLayer.setPaths(paths?.toList(), showCaptions)
    if (pathsMapLayer.isAttached)
      pathsMapLayer.scheduleRender()

    pathsMapLayer.pendingAction?.let {
      it.remove()
      pathsMapLayer.pendingAction = null
    }

    // An empty route list becomes null, so the vehicle layer treats empty and missing routes
    // alike.
    var routes = mapArguments.routes
    routes = if (routes != null && routes.isEmpty()) null else routes
    vehiclesMapLayer.setRouteIds(routes)
    if (vehiclesMapLayer.isAttached)
      vehiclesMapLayer.refresh()

    // Trip ids come only from ColoredRouteSegment elements that have one; duplicates are kept, and
    // the result is null when there are no paths or no such ids.
    val trips = paths?.run {
      val tripIds = ArrayList<TripId>()
      for (path in paths)
        for (elem in path.elements)
          if (elem is PathElement.ColoredRouteSegment)
            elem.tripId?.let {
              tripIds.add(it)
            }

      if (!tripIds.isEmpty()) tripIds else null
    }
    vehiclesMapLayer.tripIds = trips
    if (vehiclesMapLayer.isAttached)
      vehiclesMapLayer.refresh()

    vehiclesMapLayer.visible = vehiclesVisible
    if (vehiclesMapLayer.isAttached)
      vehiclesMapLayer.refresh()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val rootView = inflater.inflate(R.layout.fragment_map_2, container, false)
    ButterKnife.bind(this, rootView)


    // The overlays start with the activity's current content padding; applyInsets keeps it updated
    // later.
    val insets = MainActivity.get(this).contentPadding
    mapOverlays.setPadding(insets.left, insets.top, insets.right, insets.bottom)

    loadingViewHolder = LoadingHolder(loadingView)
    updateLoadingIndicator()

    // On a fresh start an existing child map is reused if present, otherwise a new one is created
    // with an initial camera; on restore the child fragment manager has already recreated the map,
    // so it is looked up directly.
    val map: CommonMapFragment = if (savedInstanceState == null) {
      childFragmentManager.findFragmentById(R.id.map_container) as CommonMapFragment? ?: run {
        val options = CommonMapFragment.defaultOptions(inflater.context)

        val position = mapArguments.run {
          // The overlay view is not yet laid out here, so a zero size falls back to the display
          // width and 90% of its height. Example: 1080x2400 px at density 3.0 gives 1080x2160 px,
          // 360x720 dp, then a 324x612 box for cameraFor.
          var width = mapOverlays.width
          var height = mapOverlays.height
          val displayMetrics = mapOverlays.context.resources.displayMetrics
          if (width <= 0 || height <= 0) {
            width = displayMetrics.widthPixels
            height = (displayMetrics.heightPixels * 0.9).toInt()
          }
          val widthDp = (width / displayMetrics.density).roundToInt()
          val heightDp = (height / displayMetrics.density).roundToInt()
          val fullWidth = (widthDp * 0.9).roundToInt()
          val fullHeight = (heightDp * 0.85).roundToInt()

          val snapshot = cameraFor(Rect(0, 0, fullWidth, fullHeight))
          CameraPosition.Builder()
              .target(LatLng(snapshot.latitude, snapshot.longitude))
              .zoom(snapshot.zoom)
              .build()
        }
        options.camera(position)

        CommonMapFragment.newInstance(options).also {
          childFragmentManager.beginTransaction().replace(R.id.map_container, it).commit()
        }
      }
    } else {
      childFragmentManager.findFragmentById(R.id.map_container) as CommonMapFragment
    }

    mapFragment = map

    // onMapReady runs immediately if the child already has its map, otherwise it is deferred
    // through the ready listener.
    val mapboxMap = map.mapboxMap
    if (mapboxMap == null) {
      map.mapReadyListeners.add(this)  // onMapReady
    } else {
      onMapReady(mapboxMap)
    }

    // The restored action is kept until onStyleLoaded, when the layers and action host are ready.
    if (savedInstanceState != null)
      if (savedInstanceState.containsKey("current_action_mode"))
        restoredAction = savedInstanceState.getParcelable("current_action_mode")

    return rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
  }

  /**
   * Registers both click listeners and copies the overlay padding into the map so the map's
   * padding matches the space the overlays take.
   */
  override fun onMapReady(mapboxMap: MapboxMap) {
    this.mapboxMap = mapboxMap

    mapboxMap.addOnMapClickListener(this)
    mapboxMap.addOnMapLongClickListener(this)

    val mapFragment = childFragmentManager.findFragmentById(R.id.map_container) as CommonMapFragment
    mapFragment.setMapPadding(mapOverlays.paddingLeft, mapOverlays.paddingTop, mapOverlays.paddingRight, mapOverlays.paddingBottom, false)
  }

  /**
   * A style can load again over an earlier one; in that case the layers are first stopped (only if
   * resumed, since onPause already stopped them otherwise) and detached, then attached to the new
   * style and started.
   */
  override fun onStyleLoaded(style: Style) {
    val map = mapboxMap!!

    if (mapReady) {
      if (isResumed) for (layer in allLayers) layer.stop()
      for (layer in allLayers) layer.detach()
    }
    mapReady = true

    for (layer in allLayers) {
      val context = requireContext()
      layer.attach(context, mapFragment!!.mapView!!, map, style)
    }
    for (layer in allLayers) layer.start()

    val arguments = mapArguments
    val location = arguments.location

    // Argument coordinates open a coordinate action, otherwise an argument label opens a label
    // action; both are then cleared so later style loads skip them.
    if (location != null) {
      startActionMode(PlaceActionCallback(this, location.latitude, arguments.location.longitude))
    } else {
      arguments.label?.let {
        startActionMode(PlaceActionCallback(this, it))
      }
    }

    arguments.location = null
    arguments.label = null

    // Runs after the argument actions, and startActionMode finishes any open mode, so a restored
    // action replaces one just opened from the arguments.
    restoredAction?.let {
      startActionMode(PlaceActionCallback(this, it))
      restoredAction = null
    }
  }

  override fun onResume() {
    super.onResume()

    // The title depends on the arguments: a path with a positive route_id shows the route name
    // with the path's time range and the short name; a path without a route shows the
    // planned-route text and the time range; no path shows the dashboard map title.
    val arguments = requireArguments()
    arguments.getParcelable<PathInfo>("path")?.also {
      val routeId = arguments.getInt("route_id")
      if (routeId > 0) {
        val database = App.getInstance().database
        val route = database.getRoute(routeId)!!
        val timeRange = TransitFormat.formatTimeRange(Date(it.startTime), Date(it.endTime))
        ThemeHelper(this).applyGreyTheme("${route.name} ($timeRange)", route.shortName)
      } else {
        val arg1 = getString(R.string.planned_route)
        val arg2 = TransitFormat.formatTimeRange(Date(it.startTime), Date(it.endTime))
        ThemeHelper(this).applyGreyTheme(arg1, arg2)
      }
    } ?: ThemeHelper(this).applyGreyTheme(getString(R.string.dashboard_map), null)

    // Restarts the layers stopped by onPause, but only while they are attached.
    if (mapReady)
      for (layer in allLayers)
        layer.start()
  }

  override fun onPause() {
    super.onPause()

    if (mapReady) for (layer in allLayers) layer.stop()

    // Keeps the open action's state so it can be reopened after the next style load.
    pendingAction?.also {
      restoredAction = PlaceActionCallback.PlaceActionState(it)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()

    // The action mode belongs to the activity, so it is finished here, before the views it works
    // on go away.
    actionMode?.also {
      it.finish()
      actionMode = null
    }

    // Detaches layers and clears mapReady so the next onStyleLoaded attaches them from scratch.
    if (mapReady) for (layer in allLayers) layer.detach()
    mapReady = false
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putBoolean("all_stops_visible", allStopsVisible)
    outState.putBoolean("vehicles_visible", vehiclesVisible)
    outState.putBoolean("shapes_visible", shapesVisible)
    // The action state is kept both in the bundle and in restoredAction.
    pendingAction?.also {
      restoredAction = PlaceActionCallback.PlaceActionState(it)
      outState.putParcelable("current_action_mode", restoredAction)
    }
    StateSaver.saveInstanceState(this, outState)
  }

  /**
   * Queries features from every layer's ids at the tap point and gives the feature to the first
   * owning layer. It returns false, leaving the click to the map, when there is no context or map,
   * no feature is hit, or no layer owns it.
   */
  override fun onMapClick(point: LatLng): Boolean {
    val context = context ?: return false
    val map = mapboxMap ?: return false
    val layers = allLayers.flatMapTo(mutableListOf()) { it.layerIds }.toTypedArray()
    val feature = queryFeature(map, context, point, 18, *layers) ?: return false

    val handler = allLayers.find { it.ownsFeature(feature) }
    return handler?.onFeatureClick(feature) ?: false
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.menu_map_2, menu)
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)

    // The vehicles item appears only with realtime enabled; the titles say "all" when the map is
    // not an overview.
    val settingsMenu = menu.findItem(R.id.menu_map_settings).run { subMenu!! }
    settingsMenu.findItem(R.id.action_layer_vehicles).setVisible(RealtimeProviderFactory.realtimeEnabled)

    val overview = mapArguments.isOverview
    settingsMenu.findItem(R.id.action_layer_stops).setChecked(allStopsVisible).setTitle(if (overview) R.string.map_layer_stops else R.string.map_layer_all_stops)
    settingsMenu.findItem(R.id.action_layer_vehicles).setChecked(vehiclesVisible).setTitle(if (overview) R.string.map_layer_vehicles else R.string.map_layer_all_vehicles)
    settingsMenu.findItem(R.id.action_layer_shapes).setChecked(shapesVisible).setTitle(if (overview) R.string.map_layer_shapes else R.string.map_layer_all_shapes)
    settingsMenu.findItem(R.id.action_sharpen).setVisible(false).isEnabled = false
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Each layer toggle flips its flag, stores it in preferences only for overview maps, updates
    // the layer and returns the new value for the item's check mark. Sharpen and unknown items
    // return early and leave the check mark alone.
    val checked = when (item.itemId) {
      R.id.action_layer_stops -> {
        allStopsVisible = !allStopsVisible

        if (mapArguments.isOverview)
          App.getInstance().defaultPrefs.putBoolean("map_all_stops_visible", allStopsVisible)

        stopsMapLayer.active = allStopsVisible
        stationsMapLayer.visible = allStopsVisible
        allStopsVisible
      }

      R.id.action_layer_vehicles -> {
        vehiclesVisible = !vehiclesVisible

        if (mapArguments.isOverview)
          App.getInstance().defaultPrefs.putBoolean("map_vehicles_visible", vehiclesVisible)

        vehiclesMapLayer.visible = vehiclesVisible
        if (vehiclesMapLayer.isAttached)
          vehiclesMapLayer.refresh()

        vehiclesVisible
      }

      R.id.action_layer_shapes -> {
        shapesVisible = !shapesVisible

        if (mapArguments.isOverview)
          App.getInstance().defaultPrefs.putBoolean("map_shapes_visible", shapesVisible)

        shapesMapLayer.visible = shapesVisible
        if (shapesMapLayer.isAttached)
          shapesMapLayer.renderAsync()

        shapesVisible
      }

      // Example: zoom 13.6 is animated to 14.0 over 300 ms; it does nothing while the map is not
      // ready.
      R.id.action_sharpen -> {
        mapboxMap?.also {
          // snap to the nearest whole zoom level
          val zoom = it.cameraPosition.zoom.roundToInt().toDouble()
          val update = CameraUpdateFactory.zoomTo(zoom)
          it.animateCamera(update, 300, null)
        }

        return true
      }

      else -> return false
    }

    item.isChecked = checked
    return true
  }

  /**
   * Tears down as the first half of onStyleLoaded does, and does nothing if the layers are not
   * attached; stop runs only when resumed because onPause has stopped them otherwise.
   */
  override fun onStyleUnloaded(style: Style) {
    mapboxMap!!
    if (!mapReady) return

    if (isResumed)
      for (layer in allLayers) layer.stop()

    for (layer in allLayers) layer.detach()

    mapReady = false
  }

  override fun onMapLongClick(point: LatLng): Boolean {
    AnalyticsManager.logEvent(AnalyticsManager.instance, "map_longclick", null, null, 6)
    startActionMode(PlaceActionCallback(this, point.latitude, point.longitude))
    return true
  }

  /**
   * Opens trip detail only when the vehicle's route id matches a route in the database and the
   * vehicle has a trip id; otherwise the click does nothing.
   */
  override fun onVehicleClick(vehicle: Vehicle) {
    AnalyticsManager.instance.logInfoWindowClick("vehicle")

    val route = vehicle.routeId?.let { App.getInstance().database.getRouteForGtfsId(it) }
    val tripId = vehicle.tripId
    if (route != null && tripId != null)
      MainActivity.switchToView(activity, Screen.TripDetail(tripId, route.nativeId, null, null, null, null), null, false)
  }

  override fun onStopClick(stop: StopPlace) {
    AnalyticsManager.instance.logInfoWindowClick("stop")
    startActionMode(PlaceActionCallback(this, stop))
  }

  override fun onStationClick(station: StationPlace) {
    AnalyticsManager.instance.logInfoWindowClick("station")
    startActionMode(PlaceActionCallback(this, station))
  }

  /**
   * A finished place sets userPlaceSelected, which keeps the loading indicator on; an unfinished
   * one shows the place popup instead.
   */
  override fun updatePlace(place: Place, done: Boolean) {
    userPlaceMapLayer.setPlace(place)
    if (done) {
      userPlaceSelected = true
      updateLoadingIndicator()
    } else {
      userPlaceMapLayer.showPlacePopup()
    }
  }

  override fun hidePanel() {
    userPlaceMapLayer.setPlace(null)
  }

  override fun showPanel() {
    // The action mode has ended, so the references are dropped and the loading view can hide.
    actionMode = null
    pendingAction = null
    userPlaceSelected = false
    updateLoadingIndicator()
  }

  /**
   * Unlike updatePlace, this clears userPlaceSelected, so the indicator can hide, and always shows
   * the popup.
   */
  override fun showPlaceOnMap(place: Place) {
    userPlaceMapLayer.setPlace(place)
    userPlaceSelected = false
    updateLoadingIndicator()
    userPlaceMapLayer.showPlacePopup()
  }

  /**
   * Null until onCreateView has set mapFragment.
   */
  override fun getInfoWindowManager() = mapFragment?.infoWindowHandler
  /**
   * loadingCount counts running render passes, each begun by setInteractive(true). It is clamped
   * at zero so an unmatched extra call cannot leave it negative and swallow a later increment.
   */
  override fun setInteractive(interactive: Boolean) {
    loadingCount = if (interactive) loadingCount + 1 else loadingCount - 1
    if (loadingCount < 0) loadingCount = 0
    updateLoadingIndicator()
  }

  /**
   * A small state machine. When showing is needed, HIDDEN schedules the show after 250 ms and
   * HIDING cancels its pending hide. When hiding is needed, SHOWING cancels the pending show and
   * SHOWN schedules the hide after 350 ms. Example: a render pass lasting 100 ms goes HIDDEN,
   * SHOWING, HIDDEN and never makes the view visible.
   */
  private fun updateLoadingIndicator() {
    if (loadingCount > 0 || userPlaceSelected) {
      // Show
      when (loadingViewHolder.state) {
        LoadingHolder.STATE_HIDDEN -> {
          loadingViewHolder.state = LoadingHolder.STATE_SHOWING
          loadingViewHolder.view.postDelayed(loadingViewHolder.showRunnable, 250)
        }

        LoadingHolder.STATE_HIDING -> {
          loadingViewHolder.state = LoadingHolder.STATE_SHOWN
          loadingViewHolder.view.removeCallbacks(loadingViewHolder.hideRunnable)
        }
      }
    } else {
      // Hide
      when (loadingViewHolder.state) {
        LoadingHolder.STATE_SHOWING -> {
          loadingViewHolder.state = LoadingHolder.STATE_HIDDEN
          loadingViewHolder.view.removeCallbacks(loadingViewHolder.showRunnable)
        }

        LoadingHolder.STATE_SHOWN -> {
          loadingViewHolder.state = LoadingHolder.STATE_HIDING
          loadingViewHolder.view.postDelayed(loadingViewHolder.hideRunnable, 350)
        }
      }
    }
  }

  /**
   * Any open mode is finished and both references are cleared before the new action starts through
   * the AppCompat delegate, so at most one place action is open.
   */
  private fun startActionMode(action: PlaceActionCallback) {
    actionMode?.run {
      finish()
      actionMode = null
      pendingAction = null
    }

    pendingAction = action
    actionMode = (activity as AppCompatActivity).delegate.startSupportActionMode(pendingAction!!)
  }

  /**
   * Overlay padding is updated only once the view is bound, and map padding only while the map
   * exists and this fragment is not hidden.
   */
  override fun applyInsets(insets: ContentInsets) {
    if (::mapOverlays.isInitialized)
      mapOverlays.setPadding(insets.left, insets.top, insets.right, insets.bottom)

    if (mapboxMap != null && !isHidden) {
      mapFragment?.setMapPadding(mapOverlays.paddingLeft, mapOverlays.paddingTop,
          mapOverlays.paddingRight, mapOverlays.paddingBottom, false)
    }
  }

  /**
   * Toggles a view between [View.VISIBLE] and [View.INVISIBLE] (not [View.GONE]),
   * showing and hiding it after a delay.
   */
  private class LoadingHolder(val view: View) {
    /**
     * Built once so removeCallbacks can cancel the same instance that postDelayed queued.
     */
    val showRunnable: Runnable = VisibilityRunnable(ACTION_SHOW, this)
    val hideRunnable: Runnable = VisibilityRunnable(ACTION_HIDE, this)

    var state = STATE_HIDDEN

    /**
     * Starts invisible to match the initial STATE_HIDDEN.
     */
    init {
      view.visibility = View.INVISIBLE
    }

    /**
     * Applies the final visibility when the delay ends and settles state to SHOWN or HIDDEN.
     */
    private class VisibilityRunnable(private val action: Int, private val holder: LoadingHolder) : Runnable {
      override fun run() {
        when (action) {
          ACTION_HIDE -> {
            holder.view.visibility = View.INVISIBLE
            holder.state = STATE_HIDDEN
          }
          ACTION_SHOW -> {
            holder.view.visibility = View.VISIBLE
            holder.state = STATE_SHOWN
          }
          else -> throw NullPointerException()
        }
      }
    }

    companion object {
      const val STATE_HIDDEN = 0  // INVISIBLE
      const val STATE_SHOWING = 1  // -> SHOWN
      const val STATE_SHOWN = 2  // VISIBLE
      const val STATE_HIDING = 3  // -> HIDDEN

      private const val ACTION_SHOW = 1
      private const val ACTION_HIDE = 0
    }
  }
}
