package hu.torsalor.menetrend.ui.main.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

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
import app.client.util.Extensions;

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

import l.a.g1;
import l.a.k1;
import l.a.n0;
import l.a.z0;

import org.mapsforge.map.reader.MapDatabase;

import transit.model.PathElement;
import app.trip.match.TripFilter;

import q.h.b.b.d.k;
import q.h.b.b.i.j.e;
import q.h.b.b.i.j.j;
import q.h.b.b.i.j.l_2;
import q.h.b.b.i.j.z_2;
import app.map.listener.m_2;
import app.map.listener.n_2;
import app.map.listener.o_2;
import app.map.listener.q_2;
import app.map.listener.r_2;

import app.os.MessageHandler;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeRoute;
import transit.model.Location;
import transit.model.PathInfo;
import transit.model.Place;

/**
 * Map screen that hosts a padded Google map fragment plus stop, vehicle and route overlays. Layer
 * toggles live in showAllStops, showVehicles, showShapes and showTraffic and survive rotation
 * through the saved instance bundle.
 */
public class MapFragment extends InsetsFragment
        implements MessageHandler.MessageHandlerCallback, TrackerListener, q.h.b.b.i.b.b_2, q.h.b.b.i.b.e,
        q.h.b.b.i.b.d, q.h.b.b.i.d, q.h.b.b.i.b.c, PlaceActionCallback.PlaceActionHost {

    /**
     * Posts delayed what=1 (create the map fragment) and what=2 (re-show the info window)
     * messages, which handleMessage consumes.
     */
    public MessageHandler handler;
    /**
     * Set while a place lookup is in flight. It keeps the loading indicator visible even when
     * loadingCount is zero.
     */
    public boolean loadingPending;

    public PaddedMapFragment realMapFragment;

    @BindView public TextView map_copyright;
    @BindView public View map_hint;
    @BindView public View map_loading;
    @BindView public View mapOverlays;
    @BindView public CheckableButton btnMyLocation;

    public int loadingCount;
    public q.h.b.b.i.b googleMap;
    public boolean showAllStops, showVehicles, showShapes, showTraffic;
    public StopMarkerOverlay pathOverlay;
    public RouteOverlay placeOverlay;
    public MarkerLayer vehicleOverlay;
    public TransitTileOverlayProvider transitTileProvider;
    public OfflineTileProvider offlineTileProvider;
    public l_2 transitOverlay, offlineOverlay;
    public e selectedMarker, infoWindow;
    public RouteMapModel arguments;

    public n.b.h.a actionMode;
    public PlaceActionCallback target;
    public PlaceActionCallback.PlaceActionState savedActionMode;

    public class EventCallbackStub implements q.h.b.b.i.b.a {
    }

    /**
     * These defaults only hold until e1 reads preferences or the saved bundle, which overwrites
     * all four flags.
     */
    public MapFragment() {
        this.showAllStops = true;
        this.showVehicles = true;
        this.showShapes = false;
        this.showTraffic = false;
        P1(true);
    }

    @Override
    public void z1(Bundle bundle) {
        // The keys written here must match the ones read back in e1 when bundle is non-null.
        bundle.putBoolean("all_stops_visible", this.showAllStops);
        bundle.putBoolean("vehicles_visible", this.showVehicles);
        bundle.putBoolean("shapes_visible", this.showShapes);
        bundle.putBoolean("show_traffic", this.showTraffic);
        if (this.target != null) {
            this.savedActionMode = new PlaceActionCallback.PlaceActionState(this.target);
            bundle.putParcelable("current_action_mode", this.savedActionMode);
        }
        q.k.b.f.V(bundle, this);
    }

    @Override
    public void e1(Bundle bundle) {
        boolean trafficVisible;
        super.e1(bundle);
        this.handler = new MessageHandler(this);
        // The model is built from the arguments before the one-shot camera keys are removed.
        this.arguments = new RouteMapModel(this.j_2, false);
        // Removing these keys means a recreated fragment does not jump back to the initial
        // coordinates and zoom.
        this.j_2.remove("latitude");
        this.j_2.remove("longitude");
        this.j_2.remove("address");
        this.j_2.remove("zoom");
        // A fresh start reads the stored preferences, while a restore takes the bundle values so
        // toggles made on this screen are kept.
        if (bundle == null) {
            PrefsStore prefsStore = App.getInstance().prefs;
            // Outside the overview mode the stop, vehicle and shape layers always start off,
            // whatever is stored.
            this.showAllStops = this.arguments.isOverview() && prefsStore.getBoolean("map_all_stops_visible", true);
            // Vehicles also need realtime support, so they stay hidden when realtime is disabled,
            // even if the preference is true.
            this.showVehicles = this.arguments.isOverview() && RealtimeProviderFactory.realtimeEnabled && prefsStore.getBoolean("map_vehicles_visible", true);
            this.showShapes = this.arguments.isOverview() && prefsStore.getBoolean("map_shapes_visible", false);
            // Traffic does not depend on overview mode and is read straight from the preference.
            trafficVisible = prefsStore.getBoolean("map_online_show_traffic", false);
        } else {
            this.showAllStops = bundle.getBoolean("all_stops_visible");
            this.showVehicles = bundle.getBoolean("vehicles_visible");
            this.showShapes = bundle.getBoolean("shapes_visible");
            trafficVisible = bundle.getBoolean("show_traffic");
        }
        this.showTraffic = trafficVisible;
        // The overlays are created here, before any map exists. They only get a map in I(), which
        // is why their camera-dependent refreshes below are guarded by cameraPosition checks.
        this.pathOverlay = new StopMarkerOverlay(this);
        this.vehicleOverlay = new MarkerLayer(this);
        this.placeOverlay = new RouteOverlay(this);
        StopMarkerOverlay stopMarkerOverlay = this.pathOverlay;
        PathInfo[] pathInfoArr = this.arguments.paths;
        // The paths are assigned under the overlay's lock because stops may be loaded on a
        // background coroutine started in I().
        synchronized (stopMarkerOverlay.lock) {
            if (stopMarkerOverlay.stopSkipMask != null) {
                stopMarkerOverlay.stopSkipMask = stopMarkerOverlay.buildStopSkipMask();
                stopMarkerOverlay.skipMaskBuilt = false;
            } else {
                stopMarkerOverlay.pathInfos = pathInfoArr;
            }
        }
        stopMarkerOverlay.updateMarkers();
        StopMarkerOverlay stopMarkerOverlay2 = this.pathOverlay;
        stopMarkerOverlay2.routeStops = this.arguments.routeStops;
        stopMarkerOverlay2.skipMaskBuilt = false;
        stopMarkerOverlay2.updateMarkers();
        StopMarkerOverlay stopMarkerOverlay3 = this.pathOverlay;
        boolean allStopsVisible = this.showAllStops;
        stopMarkerOverlay3.stopsEnabled = allStopsVisible;
        stopMarkerOverlay3.updateMarkers();
        MarkerLayer markerLayer = this.vehicleOverlay;
        markerLayer.stopsSource = this.arguments.stopsSource;
        PathInfo[] pathInfoArr2 = this.arguments.paths;
        markerLayer.vehicles = null;
        // markerLayer.vehicles stays null, rather than becoming an empty list, when no path
        // carries a vehicle.
        if (pathInfoArr2 != null) {
            // Collect the vehicles assigned to the route segments of the shown paths
            for (PathInfo pathInfo : pathInfoArr2) {
                for (PathElement element : pathInfo.getElements()) {
                    if (element instanceof PathElement.ColoredRouteSegment) {
                        PathElement.ColoredRouteSegment coloredRouteSegment = (PathElement.ColoredRouteSegment) element;
                        if (coloredRouteSegment.getVehicle() != null) {
                            if (markerLayer.vehicles == null) {
                                markerLayer.vehicles = new ArrayList<>();
                            }
                            markerLayer.vehicles.add(coloredRouteSegment.getVehicle());
                        }
                    }
                }
            }
        }
        // A refresh is only scheduled once the map has delivered a camera position. Before that,
        // I() performs the first refresh.
        if (markerLayer.cameraPosition != null) {
            markerLayer.scheduleRefresh(true);
        }
        MarkerLayer markerLayer2 = this.vehicleOverlay;
        boolean vehiclesVisible = this.showVehicles;
        markerLayer2.clustered = vehiclesVisible;
        if (markerLayer2.cameraPosition != null) {
            markerLayer2.scheduleRefresh(true);
        }
        RouteOverlay routeOverlay = this.placeOverlay;
        List<Place> list2 = this.arguments.places;
        // A null place list is normalized to an empty list so the route overlay never sees null.
        if (list2 == null) {
            list2 = Collections.emptyList();
        }
        routeOverlay.getClass();
        routeOverlay.places = list2;
        RouteOverlay routeOverlay2 = this.placeOverlay;
        PathInfo[] pathInfoArr3 = this.arguments.paths;
        RouteMapModel routeMapModel2 = this.arguments;
        String mode = routeMapModel2.mode;
        boolean isPath = mode.equals("path");
        routeOverlay2.routes = pathInfoArr3;
        routeOverlay2.showLabels = isPath;
        routeOverlay2.markerStops.clear();
        // Existing markers are removed before the overlay is reused, so stale end markers and
        // intermediate markers from earlier paths do not stay on the map.
        if (routeOverlay2.rendered) {
            for (e marker : routeOverlay2.endMarkers) {
                marker.b();
            }
            routeOverlay2.endMarkers.clear();
            routeOverlay2.rendered = false;
        }
        if (routeOverlay2.zoomedIn) {
            for (e marker : routeOverlay2.intermediateMarkers) {
                marker.b();
            }
            routeOverlay2.intermediateMarkers.clear();
            routeOverlay2.zoomedIn = false;
        }
        if (routeOverlay2.cameraPosition != null) {
            routeOverlay2.redraw();
            routeOverlay2.updateZoomMarkers();
        }
    }

    @Override
    public void h1(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_map, menu);
    }

    /**
     * Syncs the layer submenu with the current preferences and flags each time the menu is
     * prepared.
     */
    @Override
    public void v1(Menu menu) {
        int i;
        int layerId;
        super.v1(menu);
        // There is no activity yet, so there is nothing to update.
        if (w0() == null) {
            return;
        }
        SubMenu submenu = menu.findItem(R.id.menu_map_settings).getSubMenu();
        if (App.getInstance().prefs.getString("map_type", "online").equals("online")) {
            String string = App.getInstance().prefs.getString("map_online_type", "normal");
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
            // The index only maps the stored string to a menu id. An unknown value falls back to
            // the Google streets item.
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
        submenu.findItem(R.id.action_layer_vehicles).setVisible(RealtimeProviderFactory.realtimeEnabled);
        boolean overview = this.arguments.isOverview();
        // In overview mode the titles say "stops", "vehicles" and "shapes". In other modes they
        // use the "all ..." wording, because the toggle adds every one of them on top of the shown
        // route.
        submenu.findItem(R.id.action_layer_stops).setChecked(this.showAllStops).setTitle(overview ? R.string.map_layer_stops : R.string.map_layer_all_stops);
        submenu.findItem(R.id.action_layer_vehicles).setChecked(this.showVehicles).setTitle(overview ? R.string.map_layer_vehicles : R.string.map_layer_all_vehicles);
        submenu.findItem(R.id.action_layer_shapes).setChecked(this.showShapes).setTitle(overview ? R.string.map_layer_shapes : R.string.map_layer_all_shapes);
        submenu.findItem(R.id.action_layer_traffic).setChecked(this.showTraffic);
        boolean sharpenVisible = false;
        // Sharpen only applies to tile-based layers, meaning the offline map or the shape tiles.
        if (layerId == R.id.action_layer_streets_osm || this.showShapes) {
            sharpenVisible = true;
        }
        submenu.findItem(R.id.action_sharpen).setVisible(sharpenVisible).setEnabled(sharpenVisible);
    }

    /**
     * Handles the layer and sharpen menu items. Returns false until the map is ready, so no
     * preference changes before a map exists.
     */
    @Override
    public boolean r1(MenuItem menuItem) {
        String str;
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
                    if (w0() != null) {
                        w0().invalidateOptionsMenu();
                    }
                    menuItem.setChecked(true);
                    break;
                case R.id.action_layer_shapes:
                    this.showShapes = !this.showShapes;
                    // Only overview mode persists the toggle, so route views never change the
                    // stored default.
                    if (this.arguments.isOverview()) {
                        App.getInstance().prefs.putBoolean("map_shapes_visible", this.showShapes);
                    }
                    l_2 tileOverlay = this.transitOverlay;
                    if (tileOverlay != null) {
                        tileOverlay.a(this.showShapes);
                    }
                    if (w0() != null) {
                        w0().invalidateOptionsMenu();
                    }
                    menuItem.setChecked(this.showShapes);
                    break;
                case R.id.action_layer_stops:
                    this.showAllStops = !this.showAllStops;
                    if (this.arguments.isOverview()) {
                        App.getInstance().prefs.putBoolean("map_all_stops_visible", this.showAllStops);
                    }
                    StopMarkerOverlay stopMarkerOverlay = this.pathOverlay;
                    boolean allStopsVisible = this.showAllStops;
                    stopMarkerOverlay.stopsEnabled = allStopsVisible;
                    stopMarkerOverlay.updateMarkers();
                    menuItem.setChecked(this.showAllStops);
                    break;
                case R.id.action_layer_streets_osm:
                    // The offline layer needs the installed map package. Without it the choice is
                    // refused and the item stays unchecked.
                    if (ContentManager.getInstance().getPackage("maps/main.map").installed_version == null) {
                        Toast.makeText(z0(), R.string.offline_map_not_available, 0).show();
                        checked = false;
                    } else {
                        App.getInstance().prefs.putString("map_type", "offline");
                        updateMapType();
                        if (w0() != null) {
                            w0().invalidateOptionsMenu();
                        }
                    }
                    if (checked) {
                        menuItem.setChecked(true);
                        break;
                    }
                    break;
                case R.id.action_layer_traffic:
                    // Traffic is always persisted, unlike the overview-only layers.
                    this.showTraffic = !this.showTraffic;
                    App.getInstance().prefs.putBoolean("map_online_show_traffic", this.showTraffic);
                    updateMapType();
                    menuItem.setChecked(this.showTraffic);
                    break;
                case R.id.action_layer_vehicles:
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
                default:
                    return false;
            }
        } else {
            q.h.b.b.i.b map = this.googleMap;
            if (map != null) {
                // Snap the zoom level to a whole number so the tiles are drawn sharp
                float zoom = Math.round(map.d().f);
                q.h.b.b.e.b cameraUpdate;
                try {
                    cameraUpdate = k.r2().Z4(zoom);
                    if (cameraUpdate == null) {
                        throw new NullPointerException("null reference");
                    }
                } catch (RemoteException e2) {
                    throw new j(e2);
                }
                try {
                    map.a.C4(cameraUpdate);
                } catch (RemoteException e3) {
                    throw new j(e3);
                }
            }
        }
        return true;
    }

    /**
     * Tears down everything that was added to the map, and closes the offline map file, when the
     * view is destroyed. Every list is cleared so a later I() starts from scratch.
     */
    @Override
    public void j1() {
        StopMarkerOverlay stopMarkerOverlay = this.pathOverlay;
        if (stopMarkerOverlay != null) {
            for (e marker : stopMarkerOverlay.visibleStopMarkers) {
                marker.b();
            }
            stopMarkerOverlay.visibleStopMarkers.clear();
            for (e marker : stopMarkerOverlay.visibleStationMarkers.values()) {
                marker.b();
            }
            for (e marker : stopMarkerOverlay.stopsByMarkerId.values()) {
                marker.b();
            }
            stopMarkerOverlay.visibleStationMarkers.clear();
            stopMarkerOverlay.stopsByMarkerId.clear();
            stopMarkerOverlay.stationsByMarkerId.clear();
            stopMarkerOverlay.markerTags.clear();
        }
        MarkerLayer markerLayer = this.vehicleOverlay;
        if (markerLayer != null) {
            TripFilter tripFilter = markerLayer.pendingRequest;
            if (tripFilter != null) {
                markerLayer.requestManager.cancel(tripFilter);
            }
            markerLayer.clearMarkers();
        }
        RouteOverlay routeOverlay = this.placeOverlay;
        if (routeOverlay != null) {
            for (q.h.b.b.i.j.h_2 line : routeOverlay.lines) {
                line.getClass();
                try {
                    line.a.remove();
                } catch (RemoteException e2) {
                    throw new j(e2);
                }
            }
            routeOverlay.lines.clear();
            for (q.h.b.b.i.j.h_2 border : routeOverlay.borders) {
                border.getClass();
                try {
                    border.a.remove();
                } catch (RemoteException e3) {
                    throw new j(e3);
                }
            }
            routeOverlay.borders.clear();
            for (e marker : routeOverlay.labelMarkers) {
                marker.b();
            }
            routeOverlay.labelMarkers.clear();
            for (e marker : routeOverlay.intermediateMarkers) {
                marker.b();
            }
            routeOverlay.intermediateMarkers.clear();
            for (e marker : routeOverlay.endMarkers) {
                marker.b();
            }
            routeOverlay.endMarkers.clear();
            routeOverlay.markerStops.clear();
        }
        TransitTileOverlayProvider transitTileOverlayProvider = this.transitTileProvider;
        if (transitTileOverlayProvider != null) {
            transitTileOverlayProvider.activity = null;
        }
        l_2 tileOverlay = this.transitOverlay;
        if (tileOverlay != null) {
            try {
                // Tile caches are cleared before each overlay is removed.
                tileOverlay.a.S1();
            } catch (RemoteException e4) {
                throw new j(e4);
            }
            l_2 tileOverlay2 = this.transitOverlay;
            tileOverlay2.getClass();
            try {
                tileOverlay2.a.remove();
            } catch (RemoteException e5) {
                throw new j(e5);
            }
        }
        OfflineTileProvider offlineTileProvider = this.offlineTileProvider;
        if (offlineTileProvider != null) {
            MapDatabase mapDatabase = offlineTileProvider.mapDatabase;
            if (mapDatabase != null) {
                // The database file is closed before its references are dropped, and the provider
                // cannot render afterwards.
                mapDatabase.closeFile();
            }
            offlineTileProvider.mapDatabase = null;
            offlineTileProvider.renderTheme = null;
            offlineTileProvider.renderer = null;
            offlineTileProvider.tileCache = null;
        }
        l_2 tileOverlay3 = this.offlineOverlay;
        if (tileOverlay3 != null) {
            try {
                tileOverlay3.a.S1();
            } catch (RemoteException e6) {
                throw new j(e6);
            }
            l_2 tileOverlay4 = this.offlineOverlay;
            tileOverlay4.getClass();
            try {
                tileOverlay4.a.remove();
            } catch (RemoteException e7) {
                throw new j(e7);
            }
        }
        this.I = true;
    }

    /**
     * Finishes any open action mode so it does not outlive the fragment.
     */
    @Override
    public void k1() {
        n.b.h.a currentActionMode = this.actionMode;
        if (currentActionMode != null) {
            currentActionMode.c();
            this.actionMode = null;
        }
        super.k1();
    }

    /**
     * Inflates the layout, applies the insets and attaches the existing or restored map fragment.
     */
    @Override
    public View i1(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup viewGroup2 = (ViewGroup) layoutInflater.inflate(R.layout.fragment_map, viewGroup, false);
        ButterKnife.a(this, viewGroup2);
        int companionState = MainActivity.companionState;
        ContentInsets contentInsets = ((MainActivity) w0()).contentInsets;
        this.mapOverlays.setPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
        // The my-location button stays hidden until location permission is confirmed in I() or y1.
        this.btnMyLocation.setVisibility(4);
        this.map_copyright.setMovementMethod(v.a.a.a.a());
        this.loadingCount = 0;
        setCopyrightVisible(false);
        this.map_hint.setVisibility(8);
        this.map_loading.setVisibility(8);
        if (bundle == null) {
            // On a first start the map fragment is normally still null, because handleMessage
            // creates it after a delay.
            if (!(this.realMapFragment == null)) {
                n.n.b.r_2 fragmentManager = y0();
                n.n.b.a fragmentTransaction = new n.n.b.a(fragmentManager);
                fragmentTransaction.i(R.id.map_container, this.realMapFragment, "real_map");
                fragmentTransaction.e();
            }
        } else {
            // After recreation, the fragment manager has already restored the child map fragment
            // under the "real_map" tag.
            PaddedMapFragment realMapFragment2 = (PaddedMapFragment) y0().I("real_map");
            this.realMapFragment = realMapFragment2;
        }
        PaddedMapFragment paddedMapFragment = this.realMapFragment;
        if (paddedMapFragment != null) {
            paddedMapFragment.Z1(this);
        }
        if (bundle != null && bundle.containsKey("current_action_mode")) {
            this.savedActionMode = (PlaceActionCallback.PlaceActionState) bundle.getParcelable("current_action_mode");
        }
        // Overlays need the view's context for rendering, and that context only exists once the
        // view is inflated.
        this.pathOverlay.context = layoutInflater.getContext();
        this.vehicleOverlay.setContext(layoutInflater.getContext());
        this.placeOverlay.context = layoutInflater.getContext();
        return viewGroup2;
    }

    @Override
    public void onInsetsChanged(ContentInsets contentInsets) {
        PaddedMapFragment paddedMapFragment = this.realMapFragment;
        if (paddedMapFragment != null) {
            paddedMapFragment.setMapPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
        }
        View view = this.mapOverlays;
        if (view != null) {
            view.setPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
        }
    }

    public final void updateLoadingVisibility() {
        // The loading indicator stays visible while any load is counted or a place lookup is
        // pending.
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
        e mapMarker;
        int what = message.what;
        // 2: re-show the open info window, 1: create the map fragment
        if (what != 1) {
            if (what == 2 && (mapMarker = this.infoWindow) != null) {
                boolean shown;
                try {
                    shown = mapMarker.a.t1();
                } catch (RemoteException e2) {
                    throw new j(e2);
                }
                if (shown) {
                    this.infoWindow.d();
                    return;
                }
                return;
            }
            return;
        }
        // The map fragment is created late so the container has a measured size to fit the initial
        // camera into.
        PaddedMapFragment paddedMapFragment = this.realMapFragment = new PaddedMapFragment();
        GoogleMapOptions googleMapOptions = new GoogleMapOptions();
        Boolean bool = Boolean.TRUE;
        googleMapOptions.l = bool;
        googleMapOptions.n = bool;
        googleMapOptions.m = bool;
        googleMapOptions.k_2 = bool;
        googleMapOptions.j = bool;
        googleMapOptions.i = bool;
        googleMapOptions.p = Boolean.FALSE;
        RouteMapModel routeMapModel2 = this.arguments;
        // Before layout the size is 0. In that case the screen size is used, with 90% of its
        // height.
        int width = this.mapOverlays.getWidth();
        int height = this.mapOverlays.getHeight();
        DisplayMetrics displayMetrics = this.mapOverlays.getContext().getResources().getDisplayMetrics();
        if (width <= 0 || height <= 0) {
            width = displayMetrics.widthPixels;
            height = (int) (((double) displayMetrics.heightPixels) * 0.9d);
        }
        // Pixels are converted to dp and shrunk to leave a margin, for example 1080 px at density
        // 3 gives 360 dp, times 0.9, which is 324. The height uses 0.85.
        double round = Math.round(((double) ((int) (((float) width) / displayMetrics.density))) * 0.9d);
        int viewportWidth = (int) round;
        double round2 = Math.round(((double) ((int) (((float) height) / displayMetrics.density))) * 0.85d);
        int viewportHeight = (int) round2;
        CameraSnapshot snapshot = routeMapModel2.cameraFor(new Rect(0, 0, viewportWidth, viewportHeight));
        double latitude = snapshot.latitude;
        double longitude = snapshot.longitude;
        googleMapOptions.h = CameraPosition.v(new LatLng(latitude, longitude), (float) snapshot.zoom);
        Bundle bundle = new Bundle();
        bundle.putParcelable("MapOptions", googleMapOptions);
        paddedMapFragment.O1(bundle);
        n.n.b.r_2 fragmentManager = y0();
        n.n.b.a fragmentTransaction = new n.n.b.a(fragmentManager);
        fragmentTransaction.i(R.id.map_container, this.realMapFragment, "real_map");
        fragmentTransaction.e();
        this.realMapFragment.Z1(this);
    }

    @Override
    public void hidePanel() {
        e marker = this.selectedMarker;
        if (marker == null) {
            return;
        }
        marker.b();
        this.selectedMarker = null;
    }

    @Override
    public void showPanel() {
        this.actionMode = null;
        this.loadingPending = false;
        updateLoadingVisibility();
    }

    @Override
    public void updatePlace(Place place, boolean loading) {
        LatLng latLng = new LatLng(place.getLatitude(), place.getLongitude());
        q.h.b.b.i.b map = this.googleMap;
        q.h.b.b.i.j.f markerOptions = new q.h.b.b.i.j.f();
        markerOptions.v(latLng);
        markerOptions.l = Extensions.isHighlighted(place);
        markerOptions.f = place.getTitle();
        markerOptions.g = place.getSubtitle();
        this.selectedMarker = map.a(markerOptions);
        if (Extensions.isHighlighted(place)) {
            moveCameraToMarker(this.selectedMarker);
        }
        if (loading) {
            this.loadingPending = true;
            updateLoadingVisibility();
            return;
        }
        this.selectedMarker.d();
    }

    @Override
    public void showPlaceOnMap(Place place) {
        e marker = this.selectedMarker;
        if (marker == null) {
            return;
        }
        marker.getClass();
        try {
            marker.a.setVisible(true);
        } catch (RemoteException e2) {
            throw new j(e2);
        }
        e marker2 = this.selectedMarker;
        String title = place.getTitle();
        marker2.getClass();
        try {
            marker2.a.D4(title);
        } catch (RemoteException e3) {
            throw new j(e3);
        }
        e marker3 = this.selectedMarker;
        String subtitle = place.getSubtitle();
        marker3.getClass();
        try {
            marker3.a.O3(subtitle);
        } catch (RemoteException e4) {
            throw new j(e4);
        }
        this.selectedMarker.c(new LatLng(place.getLatitude(), place.getLongitude()));
        moveCameraToMarker(this.selectedMarker);
        this.loadingPending = false;
        updateLoadingVisibility();
        this.selectedMarker.d();
    }

    public final void moveCameraToMarker(e mapMarker) {
        // The zoom is clamped to 16..18 and floored first, for example 14.2 gives 16, 17.7 gives
        // 17, and 19.3 gives 18.
        int zoom = (int) Math.round(Math.min(Math.max(16.0d, Math.floor((double) this.googleMap.d().f)), 18.0d));
        q.h.b.b.i.b map = this.googleMap;
        mapMarker.getClass();
        LatLng position;
        try {
            position = mapMarker.a.x7();
        } catch (RemoteException e2) {
            throw new j(e2);
        }
        map.c(k.O(position, zoom));
    }

    /**
     * Map-ready callback. It applies styling and listeners, gives the overlays the map and camera,
     * and then restores any pending target.
     */
    @Override
    public void I(q.h.b.b.i.b googleMap) {
        this.googleMap = googleMap;
        if (App.getInstance().isDarkTheme()) {
            Context context = K1();
            Parcelable.Creator<q.h.b.b.i.j.d> creator = q.h.b.b.i.j.d.CREATOR;
            InputStream openRawResource = context.getResources().openRawResource(R.raw.map_style_dark);
            q.h.b.b.i.j.d mapStyleOptions;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The raw resource is read fully into memory and decoded as UTF-8 JSON style text.
                n.i.j.d.p(openRawResource, byteArrayOutputStream, true, 1024);
                mapStyleOptions = new q.h.b.b.i.j.d(new String(byteArrayOutputStream.toByteArray(), "UTF-8"));
            } catch (IOException e2) {
                String valueOf = String.valueOf(e2);
                StringBuilder sb = new StringBuilder(valueOf.length() + 37);
                sb.append("Failed to read resource ");
                sb.append(R.raw.map_style_dark);
                sb.append(": ");
                sb.append(valueOf);
                throw new Resources.NotFoundException(sb.toString());
            }
            try {
                googleMap.a.M4(mapStyleOptions);
            } catch (RemoteException e3) {
                throw new j(e3);
            }
        }
        try {
            googleMap.a.X5(new m_2(this));
        } catch (RemoteException e4) {
            throw new j(e4);
        }
        try {
            googleMap.a.s6(new r_2(this));
        } catch (RemoteException e5) {
            throw new j(e5);
        }
        try {
            googleMap.a.I5(new n_2(this));
        } catch (RemoteException e6) {
            throw new j(e6);
        }
        try {
            googleMap.a.z2(new q_2(this));
        } catch (RemoteException e7) {
            throw new j(e7);
        }
        EventCallbackStub eventCallback = new EventCallbackStub();
        try {
            googleMap.a.H5(new o_2(eventCallback));
        } catch (RemoteException e8) {
            throw new j(e8);
        }
        // The padding is set again now that the map exists, because the earlier inset updates
        // could not reach it.
        int companionState = MainActivity.companionState;
        ContentInsets contentInsets = ((MainActivity) w0()).contentInsets;
        PaddedMapFragment paddedMapFragment = this.realMapFragment;
        if (paddedMapFragment != null) {
            paddedMapFragment.setMapPadding(contentInsets.left, contentInsets.top, contentInsets.right, contentInsets.bottom);
        }
        q.h.b.b.i.h_2 uiSettings = googleMap.f();
        uiSettings.getClass();
        try {
            uiSettings.a.o2(false);
        } catch (RemoteException e9) {
            throw new j(e9);
        }
        if (App.getInstance().isLocationPermissionGranted()) {
            googleMap.h(true);
            this.btnMyLocation.setVisibility(0);
        }
        updateMapType();
        CameraPosition cameraPosition = googleMap.d();
        LatLngBounds latLngBounds = googleMap.e().a().i;
        StopMarkerOverlay stopMarkerOverlay = this.pathOverlay;
        stopMarkerOverlay.getClass();
        u.v.c.g.e(googleMap, "map");
        u.v.c.g.e(cameraPosition, "currentCameraPosition");
        u.v.c.g.e(latLngBounds, "currentVisibleBounds");
        stopMarkerOverlay.map = googleMap;
        stopMarkerOverlay.cameraPosition = cameraPosition;
        stopMarkerOverlay.visibleBounds = latLngBounds;
        // Stops are loaded on a coroutine. ThrowableRethrower ensures a failure in it is rethrown
        // rather than lost.
        g1 loadJob = Extensions.launch(z0.e, n0.a, null, new StopsLoadCoroutine(stopMarkerOverlay, null), 2, null);
        ThrowableRethrower throwableRethrower = ThrowableRethrower.INSTANCE;
        ((k1) loadJob).O(false, true, throwableRethrower);
        MarkerLayer markerLayer = this.vehicleOverlay;
        markerLayer.map = googleMap;
        markerLayer.cameraPosition = cameraPosition;
        markerLayer.visibleBounds = latLngBounds;
        markerLayer.scheduleRefresh(false);
        RouteOverlay routeOverlay = this.placeOverlay;
        routeOverlay.map = googleMap;
        routeOverlay.cameraPosition = cameraPosition;
        routeOverlay.visibleBounds = latLngBounds;
        routeOverlay.redraw();
        routeOverlay.updateZoomMarkers();
        RouteMapModel routeMapModel = this.arguments;
        Location location = routeMapModel.location;
        // An explicit location takes precedence over a label. Both are cleared afterwards so they
        // fire only once per model.
        if (location != null) {
            showTarget(new PlaceActionCallback(this, location.getLatitude(), this.arguments.location.getLongitude()));
        } else if (routeMapModel.label != null) {
            showTarget(new PlaceActionCallback(this, routeMapModel.label));
        }
        RouteMapModel routeMapModel2 = this.arguments;
        routeMapModel2.location = null;
        routeMapModel2.label = null;
        // A saved action mode from rotation or pause is reopened last, and it replaces any target
        // opened above.
        PlaceActionCallback.PlaceActionState placeActionState = this.savedActionMode;
        if (placeActionState != null) {
            showTarget(new PlaceActionCallback(this, placeActionState));
            this.savedActionMode = null;
        }
    }

    /**
     * Only one action mode is open at a time. The previous one is finished before the new one
     * starts.
     */
    public final void showTarget(PlaceActionCallback placeActionCallback) {
        if (this.actionMode != null) {
            this.actionMode.c();
            this.actionMode = null;
            this.target = null;
        }
        this.target = placeActionCallback;
        this.actionMode = ((n.b.c.m_2) w0()).G(this.target);
    }

    /**
     * Applies the stored map type and traffic setting, and creates the transit tile overlay on
     * first use. Requires googleMap to be non-null.
     */
    public final void updateMapType() {
        int mapTypeIndex;
        if (App.getInstance().prefs.getString("map_type", "online").equals("online")) {
            String string = App.getInstance().prefs.getString("map_online_type", "normal");
            q.h.b.b.i.b map = this.googleMap;
            map.getClass();
            int currentMapType;
            try {
                currentMapType = map.a.b2();
            } catch (RemoteException e2) {
                throw new j(e2);
            }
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
            // The map type is only set when it differs, which avoids needless reloads.
            if (mapTypeIndex == 0) {
                if (currentMapType != 2) {
                    this.googleMap.g(2);
                }
            } else if (mapTypeIndex == 1) {
                if (currentMapType != 3) {
                    this.googleMap.g(3);
                }
            } else if (mapTypeIndex != 2) {
                if (currentMapType != 1) {
                    this.googleMap.g(1);
                }
            } else if (currentMapType != 4) {
                this.googleMap.g(4);
            }
            q.h.b.b.i.b map2 = this.googleMap;
            boolean trafficEnabled = App.getInstance().prefs.getBoolean("map_online_show_traffic", false);
            map2.getClass();
            try {
                map2.a.a7(trafficEnabled);
            } catch (RemoteException e3) {
                throw new j(e3);
            }
            l_2 tileOverlay = this.offlineOverlay;
            // Online mode hides the offline tiles but keeps the overlay, so switching back to
            // offline is cheap.
            if (tileOverlay != null) {
                tileOverlay.a(false);
            }
            setCopyrightVisible(false);
        } else {
            try {
                // Tiles are 256 px scaled by density, for example 768 px at density 3.
                int tileSize = (int) (I0().getDisplayMetrics().density * 256.0f);
                if (this.offlineOverlay == null) {
                    ContentManager instance = ContentManager.getInstance();
                    w0();
                    File mapDataFile = instance.getMapDataFile();
                    File mapThemeFile = instance.getMapThemeFile();
                    OfflineTileProvider provider = new OfflineTileProvider(tileSize, mapDataFile, mapThemeFile);
                    this.offlineTileProvider = provider;
                    q.h.b.b.i.j.m_2 tileOverlayOptions = new q.h.b.b.i.j.m_2();
                    tileOverlayOptions.f = provider;
                    tileOverlayOptions.e = new z_2(provider);
                    tileOverlayOptions.h = 1.0f;
                    this.offlineOverlay = this.googleMap.b(tileOverlayOptions);
                }
                // Type 0 removes the Google base map, so only the offline tiles are drawn
                // underneath.
                this.googleMap.g(0);
                this.offlineOverlay.a(true);
                q.h.b.b.i.b map = this.googleMap;
                map.getClass();
                try {
                    map.a.a7(false);
                } catch (RemoteException e4) {
                    throw new j(e4);
                }
                setCopyrightVisible(true);
            } catch (Exception e5) {
                e5.printStackTrace();
                Toast.makeText(w0(), R.string.offline_map_not_available, 1).show();
                App.getInstance().prefs.putString("map_type", "online");
                w0().invalidateOptionsMenu();
                updateMapType();
            }
        }
        if (this.transitOverlay == null) {
            int tileSize = (int) (I0().getDisplayMetrics().density * 256.0f);
            n.n.b.e activity = w0();
            Database database = App.getInstance().database;
            TransitTileOverlayProvider provider = new TransitTileOverlayProvider(activity, database, tileSize);
            this.transitTileProvider = provider;
            q.h.b.b.i.j.m_2 tileOverlayOptions = new q.h.b.b.i.j.m_2();
            tileOverlayOptions.f = provider;
            tileOverlayOptions.e = new z_2(provider);
            // Transit tiles use z-index 10 so they draw above the offline base tiles at 1.
            tileOverlayOptions.h = 10.0f;
            tileOverlayOptions.g = this.showShapes;
            this.transitOverlay = this.googleMap.b(tileOverlayOptions);
        }
    }

    /**
     * Toggles following the user's location and centers on the last fix at a zoom of 16..18.
     */
    @OnClick
    public void onMyLocationClick() {
        PaddedMapFragment paddedMapFragment = this.realMapFragment;
        CheckableButton checkableButton = this.btnMyLocation;
        q.h.b.b.i.b map = paddedMapFragment.map;
        if (map != null) {
            if (!checkableButton.checked) {
                paddedMapFragment.followingLocation = true;
                android.location.Location myLocation;
                try {
                    myLocation = map.a.o7();
                } catch (RemoteException e2) {
                    throw new j(e2);
                }
                if (myLocation != null) {
                    int zoom = (int) Math.round(Math.min(Math.max(16.0d, Math.floor((double) paddedMapFragment.map.d().f)), 18.0d));
                    paddedMapFragment.map.c(k.O(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()), zoom));
                } else {
                    Toast.makeText(checkableButton.getContext(), R.string.location_unavailable, 0).show();
                }
            } else {
                paddedMapFragment.followingLocation = false;
            }
            checkableButton.toggle();
        }
    }

    /**
     * Resume sets the title, restarts the overlays and location listening, and schedules map
     * creation if it is still missing.
     */
    @Override
    public void y1() {
        this.I = true;
        Bundle bundle = this.j_2;
        q.k.b.f.d(bundle, "arguments");
        PathInfo pathInfo = (PathInfo) bundle.getParcelable("path");
        if (pathInfo != null) {
            int routeId = bundle.getInt("route_id");
            if (routeId > 0) {
                NativeRoute route = App.getInstance().database.getRoute(routeId);
                new ThemeHelper(this).setTitle(route.shortName + " (" + TransitFormat.formatTimeRange(new Date(pathInfo.getStartTime()), new Date(pathInfo.getEndTime())) + ")", route.longName);
            } else {
                new ThemeHelper(this).setTitle(N0(R.string.planned_route), TransitFormat.formatTimeRange(new Date(pathInfo.getStartTime()), new Date(pathInfo.getEndTime())));
            }
        } else {
            new ThemeHelper(this).setTitle(N0(R.string.dashboard_map), null);
        }
        if (this.googleMap != null) {
            this.pathOverlay.getClass();
            this.vehicleOverlay.resume();
            this.placeOverlay.getClass();
            if (App.getInstance().isLocationPermissionGranted()) {
                this.googleMap.h(true);
                this.btnMyLocation.setVisibility(0);
            }
        }
        if (this.infoWindow != null) {
            this.handler.removeMessages(2);
            // The info window is re-shown after a short delay, and any earlier request is
            // replaced.
            this.handler.sendEmptyMessageDelayed(2, 100);
        }
        LocationModule.getTracker().addListener(this);
        if (this.realMapFragment == null) {
            // Map creation is deferred 10 ms so layout has measured the overlay container.
            this.handler.sendEmptyMessageDelayed(1, 10);
        }
    }

    /**
     * Pause stops the pending messages, the location listening and the vehicle updates, and
     * snapshots the open action for restoring.
     */
    @Override
    public void t1() {
        this.I = true;
        this.handler.removeMessages(1);
        LocationModule.getTracker().removeListener(this);
        if (this.googleMap != null) {
            this.pathOverlay.getClass();
            this.vehicleOverlay.pause();
            this.placeOverlay.getClass();
        }
        this.handler.removeMessages(2);
        if (this.target != null) {
            this.savedActionMode = new PlaceActionCallback.PlaceActionState(this.target);
        }
    }
}
