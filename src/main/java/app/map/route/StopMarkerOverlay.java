/*
 * Keeps stop and station markers in step with the camera, holding maps from keys to markers so it
 * adds only missing markers and removes those that leave an enlarged visible area. updateCamera
 * calls updateMarkers when the base class reports a change. updateMarkers first redraws the route
 * stop markers if skipMaskBuilt is false, then shows either single stops or stations depending on
 * zoom. A boolean mask indexed by native stop id minus one hides stops that are already route
 * stops or lie on a route path. The marker-id maps let a marker be resolved back to its stop or
 * station.
 */
package app.map.route;

import android.view.View;

import app.core.util.MapBoundsKt;
import app.transit.id.StopId;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hu.torsalor.menetrend.ui.main.map.MapFragment;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import transit.model.Area;
import transit.model.PathElement;
import transit.model.PathInfo;
import transit.model.StationPlace;
import transit.model.StopPlace;

/**
 * Draws transit stops and stations on the map. Markers are placed inside a
 * slightly enlarged copy of the visible area.
 * <p>
 * Stops appear when zoomed in, stations when zoomed out.
 */
public final class StopMarkerOverlay extends MapOverlayBase {

    public StopMarkerOverlay(MapFragment mapFragment) {
        super(mapFragment);
    }

    /**
     * Station markers currently on the map, keyed by station, so a station already shown is never
     * added twice.
     */
    public final HashMap<StationPlace, Marker> visibleStations = new HashMap<>();
    /**
     * Ordinary stop markers currently on the map, keyed by stop id. This map is emptied whenever
     * the zoom falls below 15.
     */
    public final HashMap<StopId, Marker> visibleStops = new HashMap<>();
    /**
     * Reverse lookup from a marker id to its station. It is updated together with visibleStations
     * on every add and remove.
     */
    public final HashMap<String, StationPlace> stationsByMarkerId = new HashMap<>();

    // marks stops drawn as route stops or lying on a route path, indexed by stop number - 1
    public boolean[] stopSkipMask;
    /**
     * Size of the skip mask. While it is null, updateMarkers does nothing and buildStopSkipMask
     * throws. Every native stop id must fall between 1 and this count.
     */
    public Integer totalStopCount;
    /**
     * While false, the next updateMarkers replaces all route stop markers and marks the route
     * stops in the mask. It then sets this flag to true, so the rebuild happens once until the
     * flag is cleared again.
     */
    public boolean skipMaskBuilt;
    /**
     * Guards the writes that add route stops to the skip mask.
     */
    public Object lock = new Object();

    /**
     * Only when true are ordinary stops and stations drawn and the hint updated. When false, all
     * such markers are removed, but route stop markers stay.
     */
    public boolean showRouteStops;

    /**
     * Markers for routeStops, kept in a separate list so they can all be removed before the next
     * rebuild.
     */
    public final ArrayList<Marker> routeStopMarkers = new ArrayList<>();
    /**
     * Maps marker ids to stops for both route stop markers and ordinary stop markers.
     * findStopByMarkerId and hasMarker search this map.
     */
    public final HashMap<String, StopPlace> stopsByMarkerId = new HashMap<>();

    public StationPlace[] stations;
    public StopPlace[] stops;
    public PathInfo[] pathInfos;
    public StopPlace[] routeStops;

    /**
     * Each icon is created on first use and then cached. LazyThreadSafetyMode.NONE means there is
     * no synchronization, so the icons must be read from one thread only.
     */
    public final Lazy stationIcon = LazyKt.lazy(LazyThreadSafetyMode.NONE, MarkerIconProvider.STATION);
    public final Lazy stopIcon = LazyKt.lazy(LazyThreadSafetyMode.NONE, MarkerIconProvider.STOP);
    public final Lazy stopDotIcon = LazyKt.lazy(LazyThreadSafetyMode.NONE, MarkerIconProvider.STOP_DOT);
    public final Lazy stopBigIcon = LazyKt.lazy(LazyThreadSafetyMode.NONE, MarkerIconProvider.STOP_BIG);
    public final Lazy stopBigDotIcon = LazyKt.lazy(LazyThreadSafetyMode.NONE, MarkerIconProvider.STOP_BIG_DOT);

    /**
     * Returns without drawing until the camera position, skip mask and stop count are all set. The
     * mask and count are read once into locals, so every later step uses the same values.
     */
    public final void updateMarkers() {
        if (cameraPosition == null) {
            return;
        }
        StopPlace[] routeStops = this.routeStops;
        boolean[] stopSkipMask = this.stopSkipMask;
        if (stopSkipMask == null) {
            return;
        }
        Integer totalStopCount = this.totalStopCount;
        if (totalStopCount == null) {
            return;
        }

        // Old route stop markers and their id entries are removed first, so stopsByMarkerId never
        // points at a marker that is gone from the map.
        if (!skipMaskBuilt) {
            for (Marker marker : routeStopMarkers) {
                stopsByMarkerId.remove(marker.getId());
                marker.remove();
            }
            routeStopMarkers.clear();
            skipMaskBuilt = true;

            if (routeStops != null) {
                for (StopPlace stop : routeStops) {
                    final LatLng latLng = new LatLng(stop.getLatitude(), stop.getLongitude());
                    final GoogleMap map = this.map;
                    final MarkerOptions options = new MarkerOptions();
                    options.position(latLng);
                    // bearing always returns -1, so the big dot icon and a rotation of 0 are
                    // chosen here. Stops that are not fully served are drawn at 60% opacity.
                    options.icon(bearing(stop) > -1 ? (BitmapDescriptor) stopBigIcon.getValue()
                            : (BitmapDescriptor) stopBigDotIcon.getValue());
                    options.anchor(0.5f, 0.5f);
                    options.infoWindowAnchor(0.5f, 0.5f);
                    options.rotation(bearing(stop) > -1 ? bearing(stop) : 0);
                    options.flat(true);
                    options.zIndex(-3);
                    options.alpha(!stop.isFullyServed() ? 0.6f : 1f);
                    final Marker marker = map.addMarker(options);
                    stopsByMarkerId.put(marker.getId(), stop);
                    routeStopMarkers.add(marker);
                }

                // Route stops are added to the mask so the ordinary stop loop below skips them
                // instead of drawing a second marker in the same place. A native id of 0, or one
                // above the stop count, throws ArrayIndexOutOfBoundsException.
                synchronized (lock) {
                    for (StopPlace routeStop : routeStops) {
                        stopSkipMask[routeStop.getNativeId() - 1] = true;
                    }
                }
            }
        }

        if (!showRouteStops) {
            for (Marker marker : visibleStations.values()) {
                marker.remove();
            }
            visibleStations.clear();

            for (Marker marker : visibleStops.values()) {
                marker.remove();
            }
            visibleStops.clear();
        } else {
            final GoogleMap map = this.map;
            Projection projection = map.getProjection();
            final LatLngBounds bounds = projection.getVisibleRegion().latLngBounds;
            // Markers inside this enlarged area are kept or added, and those outside it are
            // removed. Panning in small steps therefore leaves the existing markers in place.
            final Area boundsPlus = MapBoundsKt.expandBounds(
                    bounds.southwest.latitude,
                    bounds.southwest.longitude,
                    bounds.northeast.latitude,
                    bounds.northeast.longitude,
                    1.25 // enlarges the visible area so markers are placed before they come into view
            );
            // At zoom 15 and above, single stops are shown and stations are cleared; below 15 it
            // is the other way round. The two kinds never appear together.
            if (cameraPosition.zoom >= 15) {
                for (Marker marker : visibleStations.values()) {
                    marker.remove();
                }
                visibleStations.clear();

                StopPlace[] stops = this.stops;
                if (stops != null) {
                    for (StopPlace stop : stops) {
                        // Masked stops are route stops or lie on a route path, and they are drawn
                        // separately or not at all.
                        if (stopSkipMask[stop.getNativeId() - 1]) {
                            continue;
                        }
                        final LatLng latLng = new LatLng(stop.getLatitude(), stop.getLongitude());
                        if (MapBoundsKt.isInside(boundsPlus, latLng.latitude, latLng.longitude)) {
                            // put stop on the map
                            if (!visibleStops.containsKey(stop.getStopId())) {
                                final GoogleMap map2 = this.map;
                                final MarkerOptions options = new MarkerOptions();
                                options.position(latLng);
                                options.icon(bearing(stop) > -1 ? (BitmapDescriptor) stopIcon.getValue()
                                        : (BitmapDescriptor) stopDotIcon.getValue());
                                options.anchor(0.5f, 0.5f);
                                options.infoWindowAnchor(0.5f, 0.5f);
                                options.rotation(bearing(stop) > -1 ? bearing(stop) : 0);
                                options.flat(true);
                                options.zIndex(-3);
                                options.alpha(!stop.isFullyServed() ? 0.6f : 1f);
                                final Marker marker = map2.addMarker(options);
                                stopsByMarkerId.put(marker.getId(), stop);
                                visibleStops.put(stop.getStopId(), marker);
                            }
                        } else {
                            // The marker is removed from the map and from both lookup maps, so a
                            // stale marker id finds nothing.
                            if (visibleStops.containsKey(stop.getStopId())) {
                                final Marker m = visibleStops.get(stop.getStopId());
                                m.remove();
                                stopsByMarkerId.remove(m.getId());
                                visibleStops.remove(stop.getStopId());
                            }
                        }
                    }
                }
            } else {
                for (Marker marker : visibleStops.values()) {
                    marker.remove();
                }
                visibleStops.clear();

                StationPlace[] stations = this.stations;
                if (stations != null) {
                    for (StationPlace station : stations) {
                        LatLng latLng = new LatLng(station.getLatitude(), station.getLongitude());
                        // The minimum number of stops a station needs in order to be drawn grows
                        // as the zoom falls. This branch runs only below zoom 15, so the check
                        // against 17 always takes 16 - zoom. With fewer than 1500 stops, zoom 12.5
                        // gives (int) 3.5 = 3. Otherwise zoom 12.5 gives 32 - 25 = 7, and zoom 14
                        // gives 4.
                        int minStopLinks = totalStopCount < 1500 ? (int) (cameraPosition.zoom < 17 ? 16 - cameraPosition.zoom : 2) : (int) (32 - cameraPosition.zoom * 2);
                        if (MapBoundsKt.isInside(boundsPlus, latLng.latitude, latLng.longitude) && station.getStops().length >= minStopLinks) {
                            // put station on the map
                            if (!visibleStations.containsKey(station)) {
                                final GoogleMap map2 = this.map;
                                final MarkerOptions options = new MarkerOptions();
                                options.position(latLng);
                                options.icon((BitmapDescriptor) stationIcon.getValue());
                                options.anchor(0.5f, 0.5f);
                                options.zIndex(-3);
                                options.infoWindowAnchor(0.5f, 0.5f);
                                final Marker marker = map2.addMarker(options);
                                stationsByMarkerId.put(marker.getId(), station);
                                visibleStations.put(station, marker);
                            }
                        } else {
                            // A station that has left the area, or no longer meets the minimum at
                            // the new zoom, loses its marker.
                            if (visibleStations.containsKey(station)) {
                                final Marker m = visibleStations.get(station);
                                m.remove();
                                stationsByMarkerId.remove(m.getId());
                                visibleStations.remove(station);
                            }
                        }
                    }
                }
            }

            // The hint is shown only when stops and stations are loaded, nothing is drawn and the
            // zoom is below 15. An example is zooming out over an area where no station has enough
            // stops.
            if (showRouteStops && this.stops != null && this.stations != null) {
                mapFragment.map_hint.setVisibility(
                    visibleStations.isEmpty() && visibleStops.isEmpty() && cameraPosition.zoom < 15
                    ? View.VISIBLE : View.GONE
                );
            }
        }
    }

    @Override
    public boolean updateCamera(CameraPosition cameraPosition, LatLngBounds bounds) {
        if (!super.updateCamera(cameraPosition, bounds)) {
            return false;
        }
        updateMarkers();
        return true;
    }

    /**
     * Builds a mask of the stops that lie on the current route paths.
     */
    public final boolean[] buildStopSkipMask() {
        // Builds a new mask sized to totalStopCount and leaves stopSkipMask and lock untouched.
        // Every non-null stop of every path element is marked, so a stop shared by several paths
        // just sets the same entry again. With no pathInfos the mask stays all false.
        Integer totalStopCount = this.totalStopCount;
        if (totalStopCount == null) {
            throw new AssertionError("totalStopCount is null in buildStopSkipMask");
        }

        boolean[] stopSkipMask = new boolean[ totalStopCount ];
        PathInfo[] pathInfos = this.pathInfos;
        if (pathInfos != null) {
            for (PathInfo pathInfo : pathInfos) {
                for (PathElement pathElement : pathInfo.getElements()) {
                    for (int i = 0, n = pathElement.getStops().length; i < n; i++) {
                        // getStopPlace can return null for a position, and such positions are
                        // skipped.
                        final StopPlace stop = pathElement.getStopPlace(i);
                        if (stop != null) {
                            stopSkipMask[stop.getNativeId() - 1] = true;
                        }
                    }
                }
            }
        }

        return stopSkipMask;
    }

    /**
     * Searches only stop markers, so a station marker id gives null here, while hasMarker also
     * accepts it.
     */
    public final StopPlace findStopByMarkerId(String markerId) {
        return stopsByMarkerId.get(markerId);
    }

    /**
     * The timetable keeps no direction for a stop, so every stop counts as one without a bearing
     * (-1) and gets the dot icons.
     */
    public static int bearing(StopPlace stop) {
        return -1;
    }

    /**
     * True for any route stop, ordinary stop or station marker this overlay placed and has not yet
     * removed.
     */
    public final boolean hasMarker(String markerId) {
        return stopsByMarkerId.containsKey(markerId) || stationsByMarkerId.containsKey(markerId);
    }

}
