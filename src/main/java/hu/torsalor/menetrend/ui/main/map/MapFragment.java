/*
 * Shows a Google map with layers for stops, live vehicles, planned paths, transit shape tiles and
 * optional offline tiles. onCreate turns the fragment arguments, saved state and preferences into
 * layer flags and feeds three overlay objects; onResume builds the map fragment, when none exists,
 * through a delayed message, and onMapReady gives each overlay the map, camera position and
 * visible bounds. Camera moves, the options menu and marker clicks then update the overlays and
 * preferences, while a contextual action mode shows actions for a tapped or long-pressed place.
 * That action mode is snapshotted on pause and reopened once a map is ready.
 */
package hu.torsalor.menetrend.ui.main.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import app.text.format.RealtimeProviderFactory;
import app.text.format.TransitFormat;
import app.location.factory.LocationModule;
import app.prefs.PrefsStore;
import app.location.tracker.TrackerListener;
import app.ui.base.InsetsFragment;
import map.ui.overlay.PaddedMapFragment;
import app.map.route.MarkerLayer;
import app.map.route.RouteOverlay;
import app.map.route.StopMarkerOverlay;
import app.map.route.StopsLoadCoroutine;
import app.map.route.ThrowableRethrower;
import app.map.geocode.CameraSnapshot;
import app.map.geocode.PlaceActionCallback;
import app.map.geocode.RouteMapModel;
import app.client.core.ui.screen.map.tile.OfflineTileProvider;
import app.client.core.ui.screen.map.tile.TransitTileOverlayProvider;
import app.theme.ContentInsets;
import app.theme.ThemeHelper;
import app.analytics.AnalyticsManager;
import app.main.listeners.Screen;
import util.geo.GeoKt;

import com.evernote.android.state.StateSaver;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.helpers.transit.ContentManager;
import hu.torsalor.menetrend.ui.common.widget.CheckableButton;
import hu.torsalor.menetrend.ui.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import org.mapsforge.map.reader.MapFile;

import transit.model.PathElement;
import app.trip.match.TripFilter;


import app.os.MessageHandler;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeRoute;
import transit.model.Location;
import transit.model.PathInfo;
import transit.model.Place;
import transit.model.StationPlace;
import transit.model.StopPlace;
import transit.model.Vehicle;

/**
 * Implements the map's callbacks itself: camera, marker, info window and long-click events from
 * the map, map readiness, location tracker updates, delayed messages from its own handler, and the
 * host hooks a place action callback uses to show, update and hide the selected place marker.
 */
public class MapFragment extends InsetsFragment
        implements MessageHandler.MessageHandlerCallback, TrackerListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapLongClickListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, PlaceActionCallback.PlaceActionHost {

    /**
     * Delivers the delayed messages handled in handleMessage: what 1 builds the map fragment, what
     * 2 re-shows an open info window. onPause removes both kinds so neither runs while the
     * fragment is paused.
     */
    public MessageHandler handler;
    /**
     * Set while a place marker waits for its details; together with loadingCount it keeps the
     * loading view visible, and showPanel or showPlaceOnMap clear it.
     */
    public boolean loadingPending;

    /**
     * Child fragment holding the actual map. It stays null until handleMessage builds it, or until
     * onCreateView finds it again under the tag real_map after recreation; onResume uses that null
     * to decide whether to schedule the build.
     */
    public PaddedMapFragment realMapFragment;

    @BindView(R.id.map_copyright) public TextView map_copyright;
    @BindView(R.id.map_hint) public View map_hint;
    @BindView(R.id.map_loading) public View map_loading;
    @BindView(R.id.map_overlays) public View mapOverlays;
    @BindView(R.id.btn_my_location) public CheckableButton btnMyLocation;

    /**
     * Number of running loads shown by the loading view; onCreateView resets it to zero, and any
     * value above zero shows the view.
     */
    public int loadingCount;
    public GoogleMap googleMap;
    /**
     * Layer flags. The constructor sets defaults, onCreate replaces all four from preferences or
     * saved state, the options menu toggles them and onSaveInstanceState writes them to the
     * bundle.
     */
    public boolean showAllStops, showVehicles, showShapes, showTraffic;
    public StopMarkerOverlay pathOverlay;
    public RouteOverlay placeOverlay;
    public MarkerLayer vehicleOverlay;
    public TransitTileOverlayProvider transitTileProvider;
    public OfflineTileProvider offlineTileProvider;
    /**
     * Tile overlays added to the map by updateMapType. The transit overlay draws route shapes and
     * follows showShapes; the offline overlay is only created once the offline map type is chosen.
     */
    public TileOverlay transitOverlay, offlineOverlay;
    /**
     * selectedMarker is the marker of the place shown by the action mode, added in updatePlace and
     * removed in hidePanel. infoWindow, when non-null, is the marker whose info window onResume
     * re-shows through message 2.
     */
    public Marker selectedMarker, infoWindow;
    /**
     * Parsed fragment arguments. onMapReady clears their location and label after using them, so
     * the initial target is opened only once.
     */
    public RouteMapModel arguments;

    /**
     * The contextual action mode opened by showTarget for target; it is finished in showTarget and
     * onDestroyView, and the reference is dropped in showPanel.
     */
    public ActionMode actionMode;
    public PlaceActionCallback target;
    /**
     * Parcelable snapshot of target taken in onPause and onSaveInstanceState and read back in
     * onCreateView; onMapReady reopens it and then sets this field to null.
     */
    public PlaceActionCallback.PlaceActionState savedActionMode;

    /**
     * Both methods return null, which makes the map fall back to its default info window frame and
     * contents for every marker.
     */
    public class EventCallbackStub implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * These defaults only hold until onCreate reads preferences or the saved bundle, which overwrites
     * all four flags.
     */
    public MapFragment() {
        this.showAllStops = true;
        this.showVehicles = true;
        this.showShapes = false;
        this.showTraffic = false;
        // Without this call the fragment's options menu callbacks are not invoked, so the layer
        // menu would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The keys written here must match the ones read back in onCreate when bundle is non-null.
        bundle.putBoolean("all_stops_visible", this.showAllStops);
        bundle.putBoolean("vehicles_visible", this.showVehicles);
        bundle.putBoolean("shapes_visible", this.showShapes);
        bundle.putBoolean("show_traffic", this.showTraffic);
        // Only an open action mode is saved; the snapshot is also kept in savedActionMode, and
        // onCreateView reads it back under the same key.
        if (this.target != null) {
            this.savedActionMode = new PlaceActionCallback.PlaceActionState(this.target);
            bundle.putParcelable("current_action_mode", this.savedActionMode);
        }
        StateSaver.saveInstanceState(this, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        boolean trafficVisible;
        super.onCreate(bundle);
        // The handler must exist before onResume, which posts messages to it.
        this.handler = new MessageHandler(this);
        // The model is built from the arguments before the four position keys are stripped.
        // Fragment arguments survive recreation, so a recreated fragment builds its model without
        // the initial coordinates, address and zoom. Arguments must be present, since
        // getArguments() is dereferenced directly.
        this.arguments = new RouteMapModel(getArguments(), false);
        getArguments().remove("latitude");
        getArguments().remove("longitude");
        getArguments().remove("address");
        getArguments().remove("zoom");
        // Fresh start: each flag is read from preferences, but stops, vehicles and shapes can only
        // be on in overview mode, and vehicles also need realtime data. Traffic ignores the mode.
        // Example: a non-overview route map with map_all_stops_visible true still starts with
        // showAllStops false.
        if (bundle == null) {
            PrefsStore prefsStore = App.getInstance().prefs;
            this.showAllStops = this.arguments.isOverview() && prefsStore.getBoolean("map_all_stops_visible", true);
            this.showVehicles = this.arguments.isOverview() && RealtimeProviderFactory.realtimeEnabled && prefsStore.getBoolean("map_vehicles_visible", true);
            this.showShapes = this.arguments.isOverview() && prefsStore.getBoolean("map_shapes_visible", false);
            trafficVisible = prefsStore.getBoolean("map_online_show_traffic", false);
        } else {
            // Recreation: the flags come from onSaveInstanceState, so toggles made during the
            // session survive even when they were not written to preferences.
            this.showAllStops = bundle.getBoolean("all_stops_visible");
            this.showVehicles = bundle.getBoolean("vehicles_visible");
            this.showShapes = bundle.getBoolean("shapes_visible");
            trafficVisible = bundle.getBoolean("show_traffic");
        }
        this.showTraffic = trafficVisible;
        // The overlays are created here, before any map exists. They only get a map in onMapReady, which
        // is why their camera-dependent refreshes below are guarded by cameraPosition checks.
        this.pathOverlay = new StopMarkerOverlay(this);
        this.vehicleOverlay = new MarkerLayer(this);
        this.placeOverlay = new RouteOverlay(this);
        StopMarkerOverlay stopMarkerOverlay = this.pathOverlay;
        PathInfo[] pathInfoArr = this.arguments.paths;
        // The paths are assigned under the overlay's lock because stops may be loaded on a
        // background coroutine started in onMapReady.
        synchronized (stopMarkerOverlay.lock) {
            if (stopMarkerOverlay.stopSkipMask != null) {
                stopMarkerOverlay.stopSkipMask = stopMarkerOverlay.buildStopSkipMask();
                stopMarkerOverlay.skipMaskBuilt = false;
            } else {
                stopMarkerOverlay.pathInfos = pathInfoArr;
            }
        }
        // updateMarkers is called after each change so the overlay redraws with the latest paths,
        // route stops and visibility flag.
        stopMarkerOverlay.updateMarkers();
        StopMarkerOverlay stopMarkerOverlay2 = this.pathOverlay;
        stopMarkerOverlay2.routeStops = this.arguments.stops;
        stopMarkerOverlay2.skipMaskBuilt = false;
        stopMarkerOverlay2.updateMarkers();
        StopMarkerOverlay stopMarkerOverlay3 = this.pathOverlay;
        boolean allStopsVisible = this.showAllStops;
        // The stops flag drives the overlay's showRouteStops field directly; the same assignment
        // is repeated when the menu item is toggled.
        stopMarkerOverlay3.showRouteStops = allStopsVisible;
        stopMarkerOverlay3.updateMarkers();
        MarkerLayer markerLayer = this.vehicleOverlay;
        // The vehicle layer gets the argument routes and starts with no trip list; the list is
        // created lazily below, so it stays null when no shown path has a segment carrying a trip
        // id.
        markerLayer.stops = this.arguments.routes;
        PathInfo[] pathInfoArr2 = this.arguments.paths;
        markerLayer.vehicles = null;
        if (pathInfoArr2 != null) {
            // Collect the vehicles assigned to the route segments of the shown paths
            for (PathInfo pathInfo : pathInfoArr2) {
                for (PathElement element : pathInfo.getElements()) {
                    if (element instanceof PathElement.ColoredRouteSegment) {
                        PathElement.ColoredRouteSegment coloredRouteSegment = (PathElement.ColoredRouteSegment) element;
                        // Segments without a trip id are skipped. Example: a path holding a
                        // non-segment element, a segment for trip t1 and a segment with no trip
                        // yields the list [t1]; the same trip id appearing in two paths is added
                        // twice.
                        if (coloredRouteSegment.getTripId() != null) {
                            if (markerLayer.vehicles == null) {
                                markerLayer.vehicles = new ArrayList<>();
                            }
                            markerLayer.vehicles.add(coloredRouteSegment.getTripId());
                        }
                    }
                }
            }
        }
        // A refresh is only scheduled once the map has delivered a camera position. Before that,
        // onMapReady performs the first refresh.
        if (markerLayer.cameraPosition != null) {
            markerLayer.scheduleRefresh(true);
        }
        MarkerLayer markerLayer2 = this.vehicleOverlay;
        boolean vehiclesVisible = this.showVehicles;
        // The vehicle toggle is stored in the layer's clustered field, and once the layer has a
        // camera a refresh is scheduled with argument true.
        markerLayer2.clustered = vehiclesVisible;
        if (markerLayer2.cameraPosition != null) {
            markerLayer2.scheduleRefresh(true);
        }
        RouteOverlay routeOverlay = this.placeOverlay;
        List<Place> list2 = this.arguments.places;
        // A model without places gives the overlay an empty list rather than null.
        if (list2 == null) {
            list2 = Collections.emptyList();
        }
        routeOverlay.getClass();
        routeOverlay.places = list2;
        RouteOverlay routeOverlay2 = this.placeOverlay;
        PathInfo[] pathInfoArr3 = this.arguments.paths;
        RouteMapModel routeMapModel2 = this.arguments;
        String mode = routeMapModel2.mode;
        // Labels are shown only in path mode; mode must be non-null here because equals is called
        // on it.
        boolean isPath = mode.equals("path");
        routeOverlay2.routes = pathInfoArr3;
        routeOverlay2.showLabels = isPath;
        // Markers from an earlier render are removed and their flags reset, so the overlay draws
        // from the new routes rather than stacking markers on old ones.
        routeOverlay2.markerStops.clear();
        if (routeOverlay2.rendered) {
            for (Marker marker : routeOverlay2.endMarkers) {
                marker.remove();
            }
            routeOverlay2.endMarkers.clear();
            routeOverlay2.rendered = false;
        }
        if (routeOverlay2.zoomedIn) {
            for (Marker marker : routeOverlay2.intermediateMarkers) {
                marker.remove();
            }
            routeOverlay2.intermediateMarkers.clear();
            routeOverlay2.zoomedIn = false;
        }
        // Before onMapReady the overlay has no camera, and onMapReady performs this redraw
        // instead.
        if (routeOverlay2.cameraPosition != null) {
            routeOverlay2.redraw();
            routeOverlay2.updateZoomMarkers();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_map, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        int i;
        int layerId;
        super.onPrepareOptionsMenu(menu);
        // The menu can be prepared while the fragment is detached; nothing is updated then.
        if (getActivity() == null) {
            return;
        }
        // Works out which layer radio item to check: with the online type the stored name selects
        // a satellite, hybrid, terrain or Google street item, any unknown name falls back to
        // Google streets, and the offline type always checks the OSM item.
        SubMenu submenu = menu.findItem(R.id.menu_map_settings).getSubMenu();
        if (App.getInstance().prefs.getString("map_type", "online").equals("online")) {
            String string = App.getInstance().prefs.getString("map_online_type", "normal");
            // The name is first turned into an index and then into a menu id, and the two switches
            // must stay consistent; example: terrain gives 2, and 2 gives action_layer_terrain.
            switch (string) {
                case "satellite":
                    i = 0;
                    break;
                case "terrain":
                    i = 2;
                    break;
                case "hybrid":
                    i = 1;
                    break;
                case "normal":
                    i = 3;
                    break;
                default:
                    i = -1;
                    break;
            }
            switch (i) {
                case 0:
                    layerId = R.id.action_layer_satellite;
                    break;
                case 1:
                    layerId = R.id.action_layer_hybrid;
                    break;
                case 2:
                    layerId = R.id.action_layer_terrain;
                    break;
                default:
                    layerId = R.id.action_layer_streets_google;
                    break;
            }
        } else {
            layerId = R.id.action_layer_streets_osm;
        }
        submenu.findItem(layerId).setChecked(true);
        // The vehicles item is hidden entirely when realtime data is off, matching onCreate where
        // vehicles then start off.
        submenu.findItem(R.id.action_layer_vehicles).setVisible(RealtimeProviderFactory.realtimeEnabled);
        // Titles depend on overview mode, and the check marks mirror the current flags so the menu
        // shows what the overlays draw.
        boolean overview = this.arguments.isOverview();
        submenu.findItem(R.id.action_layer_stops).setChecked(this.showAllStops).setTitle(overview ? R.string.map_layer_stops : R.string.map_layer_all_stops);
        submenu.findItem(R.id.action_layer_vehicles).setChecked(this.showVehicles).setTitle(overview ? R.string.map_layer_vehicles : R.string.map_layer_all_vehicles);
        submenu.findItem(R.id.action_layer_shapes).setChecked(this.showShapes).setTitle(overview ? R.string.map_layer_shapes : R.string.map_layer_all_shapes);
        submenu.findItem(R.id.action_layer_traffic).setChecked(this.showTraffic);
        // Sharpen is offered only with offline tiles or with the transit shape overlay shown;
        // example: Google satellite with shapes off hides and disables it.
        boolean sharpenVisible = false;
        if (layerId == R.id.action_layer_streets_osm || this.showShapes) {
            sharpenVisible = true;
        }
        submenu.findItem(R.id.action_sharpen).setVisible(sharpenVisible).setEnabled(sharpenVisible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        String str;
        // Before onMapReady no item is handled; returning false lets normal menu processing
        // continue.
        if (this.googleMap == null) {
            return false;
        }
        int itemId = menuItem.getItemId();
        if (itemId != R.id.action_sharpen) {
            boolean checked = true;
            switch (itemId) {
                case R.id.action_layer_hybrid:
                case R.id.action_layer_satellite:
                case R.id.action_layer_streets_google:
                case R.id.action_layer_terrain:
                    // Any Google layer item switches the map type to online and stores the
                    // matching type name, which updateMapType and onPrepareOptionsMenu read back;
                    // invalidating the menu re-runs onPrepareOptionsMenu so the radio check moves.
                    int itemId2 = menuItem.getItemId();
                    App.getInstance().prefs.putString("map_type", "online");
                    switch (itemId2) {
                        case R.id.action_layer_hybrid:
                            str = "hybrid";
                            break;
                        case R.id.action_layer_satellite:
                            str = "satellite";
                            break;
                        case R.id.action_layer_terrain:
                            str = "terrain";
                            break;
                        default:
                            str = "normal";
                            break;
                    }
                    App.getInstance().prefs.putString("map_online_type", str);
                    updateMapType();
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                    menuItem.setChecked(true);
                    break;
                case R.id.action_layer_shapes:
                    // Toggles only the transit tile overlay's visibility; the preference is
                    // written only in overview mode. The menu is invalidated because the sharpen
                    // item depends on showShapes.
                    this.showShapes = !this.showShapes;
                    if (this.arguments.isOverview()) {
                        App.getInstance().prefs.putBoolean("map_shapes_visible", this.showShapes);
                    }
                    TileOverlay tileOverlay = this.transitOverlay;
                    if (tileOverlay != null) {
                        tileOverlay.setVisible(this.showShapes);
                    }
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                    menuItem.setChecked(this.showShapes);
                    break;
                case R.id.action_layer_stops:
                    // The preference is written only in overview mode, and the stop overlay
                    // redraws with the new showRouteStops value.
                    this.showAllStops = !this.showAllStops;
                    if (this.arguments.isOverview()) {
                        App.getInstance().prefs.putBoolean("map_all_stops_visible", this.showAllStops);
                    }
                    StopMarkerOverlay stopMarkerOverlay = this.pathOverlay;
                    boolean allStopsVisible = this.showAllStops;
                    stopMarkerOverlay.showRouteStops = allStopsVisible;
                    stopMarkerOverlay.updateMarkers();
                    menuItem.setChecked(this.showAllStops);
                    break;
                case R.id.action_layer_streets_osm:
                    // Offline tiles need the installed main map package; without it a short toast
                    // appears, the stored map type stays unchanged and the item is left unchecked.
                    if (ContentManager.getInstance().getPackage("maps/main.map").installed_version == null) {
                        Toast.makeText(getContext(), R.string.offline_map_not_available, 0).show();
                        checked = false;
                    } else {
                        App.getInstance().prefs.putString("map_type", "offline");
                        updateMapType();
                        if (getActivity() != null) {
                            getActivity().invalidateOptionsMenu();
                        }
                    }
                    if (checked) {
                        menuItem.setChecked(true);
                        break;
                    }
                    break;
                case R.id.action_layer_traffic:
                    // Traffic is written to preferences in every mode, unlike the other toggles,
                    // and updateMapType applies it only while the map type is online.
                    this.showTraffic = !this.showTraffic;
                    App.getInstance().prefs.putBoolean("map_online_show_traffic", this.showTraffic);
                    updateMapType();
                    menuItem.setChecked(this.showTraffic);
                    break;
                case R.id.action_layer_vehicles:
                    // Persisted only in overview mode; the refresh is scheduled only once the
                    // vehicle layer has a camera.
                    this.showVehicles = !this.showVehicles;
                    if (this.arguments.isOverview()) {
                        App.getInstance().prefs.putBoolean("map_vehicles_visible", this.showVehicles);
                    }
                    MarkerLayer markerLayer = this.vehicleOverlay;
                    boolean vehiclesVisible = this.showVehicles;
                    markerLayer.clustered = vehiclesVisible;
                    if (markerLayer.cameraPosition != null) {
                        markerLayer.scheduleRefresh(true);
                    }
                    menuItem.setChecked(this.showVehicles);
                    break;
                // Unknown items return false so other menu handlers can take them.
                default:
                    return false;
            }
        } else {
            GoogleMap map = this.googleMap;
            if (map != null) {
                // Snap the zoom level to a whole number so the tiles are drawn sharp
                float zoom = Math.round(map.getCameraPosition().zoom);
                // Example: zoom 14.6 rounds to 15 and 14.4 to 14; zoomTo keeps the camera target
                // and changes only the zoom.
                CameraUpdate cameraUpdate;
                cameraUpdate = CameraUpdateFactory.zoomTo(zoom);
                    if (cameraUpdate == null) {
                        throw new NullPointerException("null reference");
                    }
                map.moveCamera(cameraUpdate);
            }
        }
        return true;
    }

    /**
     * Tears down everything that was added to the map, and closes the offline map file, when the
     * view is destroyed. Every list is cleared so a later onMapReady starts from scratch.
     */
    @Override
    public void onDestroy() {
        StopMarkerOverlay stopMarkerOverlay = this.pathOverlay;
        if (stopMarkerOverlay != null) {
            // Every marker is removed from the map before its collection is cleared, since
            // clearing a collection alone would leave the markers drawn.
            for (Marker marker : stopMarkerOverlay.routeStopMarkers) {
                marker.remove();
            }
            stopMarkerOverlay.routeStopMarkers.clear();
            for (Marker marker : stopMarkerOverlay.visibleStations.values()) {
                marker.remove();
            }
            for (Marker marker : stopMarkerOverlay.visibleStops.values()) {
                marker.remove();
            }
            stopMarkerOverlay.visibleStations.clear();
            stopMarkerOverlay.visibleStops.clear();
            stopMarkerOverlay.stationsByMarkerId.clear();
            stopMarkerOverlay.stopsByMarkerId.clear();
        }
        MarkerLayer markerLayer = this.vehicleOverlay;
        if (markerLayer != null) {
            // A pending vehicle request is cancelled through the layer's request manager before
            // its markers are cleared.
            TripFilter tripFilter = markerLayer.pendingRequest;
            if (tripFilter != null) {
                markerLayer.requestManager.cancel(tripFilter);
            }
            markerLayer.clearMarkers();
        }
        RouteOverlay routeOverlay = this.placeOverlay;
        if (routeOverlay != null) {
            for (Polyline line : routeOverlay.lines) {
                line.getClass();
                line.remove();
            }
            routeOverlay.lines.clear();
            for (Polyline border : routeOverlay.borders) {
                border.getClass();
                border.remove();
            }
            routeOverlay.borders.clear();
            for (Marker marker : routeOverlay.labelMarkers) {
                marker.remove();
            }
            routeOverlay.labelMarkers.clear();
            for (Marker marker : routeOverlay.intermediateMarkers) {
                marker.remove();
            }
            routeOverlay.intermediateMarkers.clear();
            for (Marker marker : routeOverlay.endMarkers) {
                marker.remove();
            }
            routeOverlay.endMarkers.clear();
            routeOverlay.markerStops.clear();
        }
        TransitTileOverlayProvider transitTileOverlayProvider = this.transitTileProvider;
        if (transitTileOverlayProvider != null) {
            // The provider no longer refers to the activity through this field.
            transitTileOverlayProvider.activity = null;
        }
        TileOverlay tileOverlay = this.transitOverlay;
        if (tileOverlay != null) {
            tileOverlay.clearTileCache();
            TileOverlay tileOverlay2 = this.transitOverlay;
            tileOverlay2.getClass();
            tileOverlay2.remove();
        }
        OfflineTileProvider offlineTileProvider = this.offlineTileProvider;
        if (offlineTileProvider != null) {
            // The offline map file is closed and the provider's database, theme, renderer and
            // cache fields are dropped.
            MapFile mapDatabase = offlineTileProvider.mapDatabase;
            if (mapDatabase != null) {
                mapDatabase.close();
            }
            offlineTileProvider.mapDatabase = null;
            offlineTileProvider.renderTheme = null;
            offlineTileProvider.renderer = null;
            offlineTileProvider.tileCache = null;
        }
        TileOverlay tileOverlay3 = this.offlineOverlay;
        if (tileOverlay3 != null) {
            tileOverlay3.clearTileCache();
            TileOverlay tileOverlay4 = this.offlineOverlay;
            tileOverlay4.getClass();
            tileOverlay4.remove();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // An open action mode is finished together with the view; target itself is left as it is.
        ActionMode currentActionMode = this.actionMode;
        if (currentActionMode != null) {
            currentActionMode.finish();
            this.actionMode = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup viewGroup2 = (ViewGroup) layoutInflater.inflate(R.layout.fragment_map, viewGroup, false);
        ButterKnife.bind(this, viewGroup2);
        int companionState = MainActivity.companionState;
        // The host must be MainActivity: the cast supplies the current insets, applied to the
        // overlay container right away, while applyInsets handles later changes.
        ContentInsets contentInsets = ((MainActivity) getActivity()).contentInsets;
        this.mapOverlays.setPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
        // The my-location button stays hidden until location permission is confirmed in onMapReady or onResume.
        this.btnMyLocation.setVisibility(4);
        this.map_copyright.setMovementMethod(me.saket.bettermovementmethod.BetterLinkMovementMethod.getInstance());
        this.loadingCount = 0;
        setCopyrightVisible(false);
        this.map_hint.setVisibility(8);
        this.map_loading.setVisibility(8);
        // On a fresh view the map fragment is attached only if handleMessage has already built it;
        // otherwise onResume schedules that. After recreation the fragment manager has restored
        // the child, so it is looked up by its tag instead.
        if (bundle == null) {
            if (!(this.realMapFragment == null)) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.map_container, this.realMapFragment, "real_map");
                fragmentTransaction.commit();
            }
        } else {
            PaddedMapFragment realMapFragment2 = (PaddedMapFragment) getChildFragmentManager().findFragmentByTag("real_map");
            this.realMapFragment = realMapFragment2;
        }
        PaddedMapFragment paddedMapFragment = this.realMapFragment;
        // getMapAsync registers this fragment for onMapReady; while realMapFragment is still null
        // the call happens in handleMessage instead.
        if (paddedMapFragment != null) {
            paddedMapFragment.getMapAsync(this);
        }
        // A saved action mode is read back here and replayed by onMapReady once the map exists.
        if (bundle != null && bundle.containsKey("current_action_mode")) {
            this.savedActionMode = (PlaceActionCallback.PlaceActionState) bundle.getParcelable("current_action_mode");
        }
        // The overlays get the inflater's context now, since they were created in onCreate without
        // one.
        this.pathOverlay.context = layoutInflater.getContext();
        this.vehicleOverlay.attachContext(layoutInflater.getContext());
        this.placeOverlay.context = layoutInflater.getContext();
        return viewGroup2;
    }

    @Override
    public void applyInsets(ContentInsets contentInsets) {
        // Both the map padding and the overlay container padding follow the insets; the null
        // checks cover calls made before the view or the map fragment exist.
        PaddedMapFragment paddedMapFragment = this.realMapFragment;
        if (paddedMapFragment != null) {
            paddedMapFragment.setPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
        }
        View view = this.mapOverlays;
        if (view != null) {
            view.setPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
        }
    }

    public final void updateLoadingVisibility() {
        // VISIBLE (0) while loads are counted or a place is pending, else GONE (8). Example:
        // loadingCount 0 with loadingPending true still shows the view.
        this.map_loading.setVisibility((this.loadingCount > 0 || this.loadingPending) ? 0 : 8);
    }

    public final void setCopyrightVisible(boolean visible) {
        this.map_copyright.setVisibility(visible ? 0 : 8);
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void handleMessage(Message message) {
        Marker mapMarker;
        int what = message.what;
        // 2: re-show the open info window, 1: create the map fragment
        if (what != 1) {
            // Message 2 re-shows the info window only when it is still marked as shown; otherwise,
            // or with no marker, nothing happens.
            if (what == 2 && (mapMarker = this.infoWindow) != null) {
                boolean shown;
                shown = mapMarker.isInfoWindowShown();
                if (shown) {
                    this.infoWindow.showInfoWindow();
                    return;
                }
                return;
            }
            return;
        }
        // Message 1 builds the map fragment with all gestures, the compass and zoom controls on
        // and the map toolbar off, starting from a camera fitted to the model.
        PaddedMapFragment paddedMapFragment = this.realMapFragment = new PaddedMapFragment();
        GoogleMapOptions googleMapOptions = new GoogleMapOptions();
        Boolean bool = Boolean.TRUE;
        googleMapOptions.zoomGesturesEnabled(bool);
        googleMapOptions.rotateGesturesEnabled(bool);
        googleMapOptions.tiltGesturesEnabled(bool);
        googleMapOptions.scrollGesturesEnabled(bool);
        googleMapOptions.compassEnabled(bool);
        googleMapOptions.zoomControlsEnabled(bool);
        googleMapOptions.mapToolbarEnabled(Boolean.FALSE);
        RouteMapModel routeMapModel2 = this.arguments;
        int width = this.mapOverlays.getWidth();
        int height = this.mapOverlays.getHeight();
        DisplayMetrics displayMetrics = this.mapOverlays.getContext().getResources().getDisplayMetrics();
        // The overlay container may not be measured yet; then the full screen width and 90% of its
        // height are used instead.
        if (width <= 0 || height <= 0) {
            width = displayMetrics.widthPixels;
            height = (int) (((double) displayMetrics.heightPixels) * 0.9d);
        }
        // Pixels are converted to dp, truncated, and reduced to 90% of the width and 85% of the
        // height. Example: 1080x2000 px at density 3 gives 360x666 dp, then 324x566, passed as the
        // rectangle to cameraFor.
        double round = Math.round(((double) ((int) (((float) width) / displayMetrics.density))) * 0.9d);
        int viewportWidth = (int) round;
        double round2 = Math.round(((double) ((int) (((float) height) / displayMetrics.density))) * 0.85d);
        int viewportHeight = (int) round2;
        CameraSnapshot snapshot = routeMapModel2.cameraFor(new Rect(0, 0, viewportWidth, viewportHeight));
        double latitude = snapshot.latitude;
        double longitude = snapshot.longitude;
        // The snapshot's centre and zoom become the map's initial camera.
        googleMapOptions.camera(CameraPosition.fromLatLngZoom(new LatLng(latitude, longitude), (float) snapshot.zoom));
        Bundle bundle = new Bundle();
        // The options travel in the child fragment's arguments under the key MapOptions.
        bundle.putParcelable("MapOptions", googleMapOptions);
        paddedMapFragment.setArguments(bundle);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.map_container, this.realMapFragment, "real_map");
        fragmentTransaction.commit();
        // commit runs the transaction asynchronously while getMapAsync is called at once;
        // onMapReady arrives later through the callback.
        this.realMapFragment.getMapAsync(this);
    }

    @Override
    public void hidePanel() {
        // Removes the place marker added by updatePlace; with no marker the call does nothing.
        Marker marker = this.selectedMarker;
        if (marker == null) {
            return;
        }
        marker.remove();
        this.selectedMarker = null;
    }

    @Override
    public void showPanel() {
        // Drops the action mode reference and the pending-place flag, then refreshes the loading
        // view.
        this.actionMode = null;
        this.loadingPending = false;
        updateLoadingVisibility();
    }

    @Override
    public void updatePlace(Place place, boolean loading) {
        // Adds a new marker for the place, hidden when GeoKt.isUsable rejects the place, and moves
        // the camera only for a usable place. The map must already exist, since googleMap is used
        // without a check.
        LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
        GoogleMap map = this.googleMap;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.visible(GeoKt.isUsable(place));
        markerOptions.title(place.getTitle());
        markerOptions.snippet(place.getSubtitle());
        this.selectedMarker = map.addMarker(markerOptions);
        if (GeoKt.isUsable(place)) {
            moveCameraToMarker(this.selectedMarker);
        }
        // While details load, the info window waits and the loading view shows; showPlaceOnMap
        // later fills the marker, clears the flag and opens the window.
        if (loading) {
            this.loadingPending = true;
            updateLoadingVisibility();
            return;
        }
        this.selectedMarker.showInfoWindow();
    }

    @Override
    public void showPlaceOnMap(Place place) {
        // Ignored without a selected marker. Otherwise the marker is made visible even if
        // updatePlace hid it, retitled, moved and centred before its info window opens.
        Marker marker = this.selectedMarker;
        if (marker == null) {
            return;
        }
        marker.getClass();
        marker.setVisible(true);
        Marker marker2 = this.selectedMarker;
        String title = place.getTitle();
        marker2.getClass();
        marker2.setTitle(title);
        Marker marker3 = this.selectedMarker;
        String subtitle = place.getSubtitle();
        marker3.getClass();
        marker3.setSnippet(subtitle);
        this.selectedMarker.setPosition(new LatLng(place.getLatitude(), place.getLongitude()));
        moveCameraToMarker(this.selectedMarker);
        this.loadingPending = false;
        updateLoadingVisibility();
        this.selectedMarker.showInfoWindow();
    }

    public final void moveCameraToMarker(Marker mapMarker) {
        // The current zoom is floored and clamped to 16..18, and the camera jumps without
        // animation. Example: 12.3 becomes 16, 17.8 becomes 17, 19.5 becomes 18.
        int zoom = (int) Math.round(Math.min(Math.max(16.0d, Math.floor((double) this.googleMap.getCameraPosition().zoom)), 18.0d));
        GoogleMap map = this.googleMap;
        mapMarker.getClass();
        LatLng position;
        position = mapMarker.getPosition();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first because updateMapType and later callbacks read this field.
        this.googleMap = googleMap;
        // In dark theme the style JSON is copied from a raw resource in 1024-byte chunks and
        // decoded as UTF-8; an IOException is rethrown as Resources.NotFoundException naming the
        // resource id.
        if (App.getInstance().isDarkTheme()) {
            Context context = requireContext();
            InputStream openRawResource = context.getResources().openRawResource(R.raw.map_style_dark);
            MapStyleOptions mapStyleOptions;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                kotlin.io.ByteStreamsKt.copyTo(openRawResource, byteArrayOutputStream, 1024); openRawResource.close();
                mapStyleOptions = new MapStyleOptions(new String(byteArrayOutputStream.toByteArray(), "UTF-8"));
            } catch (IOException e2) {
                String valueOf = String.valueOf(e2);
                StringBuilder sb = new StringBuilder(valueOf.length() + 37);
                sb.append("Failed to read resource ");
                sb.append(R.raw.map_style_dark);
                sb.append(": ");
                sb.append(valueOf);
                throw new Resources.NotFoundException(sb.toString());
            }
            googleMap.setMapStyle(mapStyleOptions);
        }
        // This fragment receives every camera, marker, info window and long-click event and
        // forwards them in the methods below.
        googleMap.setOnCameraChangeListener(this);
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.setOnMapLongClickListener(this);
        EventCallbackStub eventCallback = new EventCallbackStub();
        googleMap.setInfoWindowAdapter(eventCallback);
        int companionState = MainActivity.companionState;
        // Padding is applied here from the MainActivity insets because applyInsets skips the map
        // fragment while it is still null.
        ContentInsets contentInsets = ((MainActivity) getActivity()).contentInsets;
        PaddedMapFragment paddedMapFragment = this.realMapFragment;
        if (paddedMapFragment != null) {
            paddedMapFragment.setPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
        }
        UiSettings uiSettings = googleMap.getUiSettings();
        uiSettings.getClass();
        // The built-in location button is turned off; btnMyLocation takes its place and is shown
        // only when location permission is granted.
        uiSettings.setMyLocationButtonEnabled(false);
        if (App.getInstance().isLocationPermissionGranted()) {
            googleMap.setMyLocationEnabled(true);
            this.btnMyLocation.setVisibility(0);
        }
        // updateMapType has to run after googleMap is set, since it adds tile overlays to the map.
        updateMapType();
        // One camera position and one bounds snapshot are shared by all three overlays for their
        // first draw.
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
        StopMarkerOverlay stopMarkerOverlay = this.pathOverlay;
        stopMarkerOverlay.getClass();
        Intrinsics.checkNotNullParameter(googleMap, "map");
        Intrinsics.checkNotNullParameter(cameraPosition, "currentCameraPosition");
        Intrinsics.checkNotNullParameter(latLngBounds, "currentVisibleBounds");
        stopMarkerOverlay.map = googleMap;
        stopMarkerOverlay.cameraPosition = cameraPosition;
        stopMarkerOverlay.visibleBounds = latLngBounds;
        // Stops load on a coroutine on the default dispatcher in GlobalScope, so the job's
        // lifetime is not tied to the fragment. invokeOnCompletion attaches ThrowableRethrower as
        // its completion handler.
        Job loadJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new StopsLoadCoroutine(stopMarkerOverlay, null));
        ThrowableRethrower throwableRethrower = ThrowableRethrower.INSTANCE;
        loadJob.invokeOnCompletion(false, true, throwableRethrower);
        MarkerLayer markerLayer = this.vehicleOverlay;
        markerLayer.map = googleMap;
        markerLayer.cameraPosition = cameraPosition;
        markerLayer.visibleBounds = latLngBounds;
        // The vehicle layer's first refresh is scheduled with argument false, unlike the true
        // passed when a flag changes.
        markerLayer.scheduleRefresh(false);
        RouteOverlay routeOverlay = this.placeOverlay;
        routeOverlay.map = googleMap;
        routeOverlay.cameraPosition = cameraPosition;
        routeOverlay.visibleBounds = latLngBounds;
        routeOverlay.redraw();
        routeOverlay.updateZoomMarkers();
        RouteMapModel routeMapModel = this.arguments;
        // An initial location from the arguments wins over a label; either opens the action mode
        // once, and both are then cleared so a later onMapReady does not reopen them.
        Location location = routeMapModel.location;
        if (location != null) {
            showTarget(new PlaceActionCallback(this, location.getLatitude(), this.arguments.location.getLongitude()));
        } else if (routeMapModel.label != null) {
            showTarget(new PlaceActionCallback(this, routeMapModel.label));
        }
        RouteMapModel routeMapModel2 = this.arguments;
        routeMapModel2.location = null;
        routeMapModel2.label = null;
        // A saved action mode is applied last, so it replaces any initial target just opened, and
        // is then cleared.
        PlaceActionCallback.PlaceActionState placeActionState = this.savedActionMode;
        if (placeActionState != null) {
            showTarget(new PlaceActionCallback(this, placeActionState));
            this.savedActionMode = null;
        }
    }

    public final void showTarget(PlaceActionCallback placeActionCallback) {
        // Only one action mode is open at a time: the current one is finished before the new
        // callback starts. The host must be an AppCompatActivity.
        if (this.actionMode != null) {
            this.actionMode.finish();
            this.actionMode = null;
            this.target = null;
        }
        this.target = placeActionCallback;
        this.actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(this.target);
    }

    public final void updateMapType() {
        int mapTypeIndex;
        // Online: the stored name picks the Google map type, 2 for satellite, 3 for terrain, 4 for
        // hybrid and 1 for normal or any unknown name, and setMapType is skipped when the map
        // already has that type.
        if (App.getInstance().prefs.getString("map_type", "online").equals("online")) {
            String string = App.getInstance().prefs.getString("map_online_type", "normal");
            GoogleMap map = this.googleMap;
            map.getClass();
            int currentMapType;
            currentMapType = map.getMapType();
            switch (string) {
                case "satellite":
                    mapTypeIndex = 0;
                    break;
                case "terrain":
                    mapTypeIndex = 1;
                    break;
                case "hybrid":
                    mapTypeIndex = 2;
                    break;
                case "normal":
                    mapTypeIndex = 3;
                    break;
                default:
                    mapTypeIndex = -1;
                    break;
            }
            if (mapTypeIndex == 0) {
                if (currentMapType != 2) {
                    this.googleMap.setMapType(2);
                }
            } else if (mapTypeIndex == 1) {
                if (currentMapType != 3) {
                    this.googleMap.setMapType(3);
                }
            } else if (mapTypeIndex != 2) {
                if (currentMapType != 1) {
                    this.googleMap.setMapType(1);
                }
            } else if (currentMapType != 4) {
                this.googleMap.setMapType(4);
            }
            GoogleMap map2 = this.googleMap;
            boolean trafficEnabled = App.getInstance().prefs.getBoolean("map_online_show_traffic", false);
            map2.getClass();
            map2.setTrafficEnabled(trafficEnabled);
            TileOverlay tileOverlay = this.offlineOverlay;
            if (tileOverlay != null) {
                tileOverlay.setVisible(false);
            }
            setCopyrightVisible(false);
        } else {
            try {
                // Offline: tiles are 256 dp, e.g. 672 px at density 2.625. The provider and
                // overlay are created only while offlineOverlay is null, at z-index 1, below the
                // transit overlay's 10.
                int tileSize = (int) (getResources().getDisplayMetrics().density * 256.0f);
                if (this.offlineOverlay == null) {
                    ContentManager instance = ContentManager.getInstance();
                    getActivity();
                    File mapDataFile = instance.getMapDataFile();
                    File mapThemeFile = instance.getMapThemeFile();
                    OfflineTileProvider provider = new OfflineTileProvider(tileSize, mapDataFile, mapThemeFile);
                    this.offlineTileProvider = provider;
                    TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
                    tileOverlayOptions.tileProvider(provider);
                    tileOverlayOptions.zIndex(1.0f);
                    this.offlineOverlay = this.googleMap.addTileOverlay(tileOverlayOptions);
                }
                this.googleMap.setMapType(0);
                this.offlineOverlay.setVisible(true);
                GoogleMap map = this.googleMap;
                map.getClass();
                map.setTrafficEnabled(false);
                setCopyrightVisible(true);
            } catch (Exception e5) {
                e5.printStackTrace();
                Toast.makeText(getActivity(), R.string.offline_map_not_available, 1).show();
                App.getInstance().prefs.putString("map_type", "online");
                getActivity().invalidateOptionsMenu();
                updateMapType();
            }
        }
        // The transit shape overlay is added once whatever the map type, with its initial
        // visibility from showShapes; the shapes menu item toggles it later.
        if (this.transitOverlay == null) {
            int tileSize = (int) (getResources().getDisplayMetrics().density * 256.0f);
            FragmentActivity activity = getActivity();
            Database database = App.getInstance().database;
            TransitTileOverlayProvider provider = new TransitTileOverlayProvider(activity, database, tileSize);
            this.transitTileProvider = provider;
            TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
            tileOverlayOptions.tileProvider(provider);
            tileOverlayOptions.zIndex(10.0f);
            tileOverlayOptions.visible(this.showShapes);
            this.transitOverlay = this.googleMap.addTileOverlay(tileOverlayOptions);
        }
    }

    @OnClick(R.id.btn_my_location)
    public void onMyLocationClick() {
        // Uses the map held by the map fragment and does nothing until it exists. Checking turns
        // on location following and, with a fix, jumps there at the floored zoom clamped to
        // 16..18; without a fix only a short toast appears, yet following still turns on.
        // Unchecking only stops following, and the button toggles in both cases.
        PaddedMapFragment paddedMapFragment = this.realMapFragment;
        CheckableButton checkableButton = this.btnMyLocation;
        GoogleMap map = paddedMapFragment.map;
        if (map != null) {
            if (!checkableButton.isChecked()) {
                paddedMapFragment.followLocation = true;
                android.location.Location myLocation;
                myLocation = map.getMyLocation();
                if (myLocation != null) {
                    int zoom = (int) Math.round(Math.min(Math.max(16.0d, Math.floor((double) paddedMapFragment.map.getCameraPosition().zoom)), 18.0d));
                    paddedMapFragment.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoom));
                } else {
                    Toast.makeText(checkableButton.getContext(), R.string.location_unavailable, 0).show();
                }
            } else {
                paddedMapFragment.followLocation = false;
            }
            checkableButton.toggle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and subtitle come from the arguments: a path with a positive route id shows the
        // route short name followed by its time range in parentheses, with the long name below; a
        // path without one shows the planned route title and the time range; no path shows the
        // dashboard map title.
        Bundle bundle = getArguments();
        Intrinsics.checkNotNullExpressionValue(bundle, "arguments");
        PathInfo pathInfo = (PathInfo) bundle.getParcelable("path");
        if (pathInfo != null) {
            int routeId = bundle.getInt("route_id");
            if (routeId > 0) {
                NativeRoute route = App.getInstance().database.getRoute(routeId);
                new ThemeHelper(this).applyPrimaryTheme(route.getShortName() + " (" + TransitFormat.formatTimeRange(new Date(pathInfo.getStartTime()), new Date(pathInfo.getEndTime())) + ")", route.getLongName());
            } else {
                new ThemeHelper(this).applyPrimaryTheme(getString(R.string.planned_route), TransitFormat.formatTimeRange(new Date(pathInfo.getStartTime()), new Date(pathInfo.getEndTime())));
            }
        } else {
            new ThemeHelper(this).applyPrimaryTheme(getString(R.string.dashboard_map), null);
        }
        // The vehicle refresh restarts only once a map exists, matching cancelRefresh in onPause,
        // and location permission is checked again on each resume.
        if (this.googleMap != null) {
            this.pathOverlay.getClass();
            this.vehicleOverlay.restartRefresh();
            this.placeOverlay.getClass();
            if (App.getInstance().isLocationPermissionGranted()) {
                this.googleMap.setMyLocationEnabled(true);
                this.btnMyLocation.setVisibility(0);
            }
        }
        // The open info window is re-shown 100 ms later through message 2, replacing any pending
        // copy of that message.
        if (this.infoWindow != null) {
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(2, 100);
        }
        // Registers for tracker updates; onPause removes the listener again.
        LocationModule.getTracker().addListener(this);
        // While no map fragment exists it is built 10 ms later through message 1; onPause cancels
        // that message.
        if (this.realMapFragment == null) {
            this.handler.sendEmptyMessageDelayed(1, 10);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling message 1 leaves an unbuilt map for the next onResume.
        this.handler.removeMessages(1);
        LocationModule.getTracker().removeListener(this);
        if (this.googleMap != null) {
            this.pathOverlay.getClass();
            this.vehicleOverlay.cancelRefresh();
            this.placeOverlay.getClass();
        }
        this.handler.removeMessages(2);
        // The open action mode is snapshotted so onMapReady can reopen it after recreation;
        // onSaveInstanceState also writes it to the bundle.
        if (this.target != null) {
            this.savedActionMode = new PlaceActionCallback.PlaceActionState(this.target);
        }
    }

    /**
     * Camera moves reach every overlay with the new position and the visible bounds.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Bounds are read once and shared, so all three overlays see the same region.
        final LatLngBounds bounds = this.googleMap.getProjection().getVisibleRegion().latLngBounds;
        this.pathOverlay.updateCamera(cameraPosition, bounds);
        this.vehicleOverlay.updateCamera(cameraPosition, bounds);
        this.placeOverlay.updateCamera(cameraPosition, bounds);
    }

    /**
     * A long press is logged and opens the place actions at the pressed coordinates.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        AnalyticsManager.logEvent(AnalyticsManager.instance, "map_longclick", null, null, 6);
        showTarget(new PlaceActionCallback(this, latLng.latitude, latLng.longitude));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false below lets the map run its default marker handling, moving the camera to
        // the marker and opening its info window.
        AnalyticsManager.instance.logMarkerClick(markerType(marker.getId()));
        // The click is always reported as not consumed.
        return false;
    }

    /**
     * Info window clicks log the marker kind, then open the matching stop, station or vehicle
     * trip.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        String markerId = marker.getId();
        AnalyticsManager.instance.logInfoWindowClick(markerType(markerId));
        StopPlace stop;
        // Route overlay stops are checked before the stop overlay. The stop, station and vehicle
        // lookups run independently, so if a marker id matched more than one, the later showTarget
        // would replace the earlier action mode.
        if (this.placeOverlay.markerStops.containsKey(markerId)) {
            stop = this.placeOverlay.markerStops.get(markerId);
        } else {
            stop = this.pathOverlay.findStopByMarkerId(markerId);
        }
        if (stop != null) {
            showTarget(new PlaceActionCallback(this, stop));
        }
        StationPlace station = this.pathOverlay.stationsByMarkerId.get(markerId);
        if (station != null) {
            showTarget(new PlaceActionCallback(this, station));
        }
        Vehicle vehicle = this.vehicleOverlay.vehicleByMarkerId.get(markerId);
        if (vehicle != null) {
            // A vehicle opens its trip detail screen only when its GTFS route id resolves to a
            // route and it has a trip id; otherwise the click does nothing more.
            NativeRoute route = vehicle.getRouteId() != null ? App.getInstance().database.getRouteForGtfsId(vehicle.getRouteId()) : null;
            if (route != null && vehicle.getTripId() != null) {
                MainActivity.showScreen(requireContext(), Screen.TripDetail.Companion.ofTrip(vehicle.getTripId(), route.getNativeId()), null, false);
            }
        }
    }

    /**
     * Classifies a marker for analytics: a path overlay marker with no stop entry is counted as
     * a station.
     */
    public final String markerType(String markerId) {
        // Checks run in a fixed order: stop overlay markers, then route overlay stops, then
        // vehicles, else other. Example: a marker found only in vehicleByMarkerId gives vehicle.
        if (this.pathOverlay.hasMarker(markerId)) {
            return this.pathOverlay.findStopByMarkerId(markerId) == null ? "station" : "stop";
        } else if (!this.placeOverlay.markerStops.containsKey(markerId)) {
            return this.vehicleOverlay.vehicleByMarkerId.containsKey(markerId) ? "vehicle" : "other";
        }
        return "stop";
    }
}
