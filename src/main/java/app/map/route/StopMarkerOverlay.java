package app.map.route;

import android.view.View;

import app.core.util.AppExtensionsKt;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import hu.torsalor.menetrend.ui.main.map.MapFragment;

import java.util.ArrayList;
import java.util.HashMap;

import transit.model.PathInfo;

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
     * Markers on screen, keyed by station or stop, so they are added and removed only once.
     */
    public final HashMap<b0.d.g, q.h.b.b.i.j.e> visibleStations = new HashMap<>();
    public final HashMap<b0.d.l.c, q.h.b.b.i.j.e> visibleStops = new HashMap<>();
    /**
     * Reverse lookups from marker id are used by marker clicks.
     */
    public final HashMap<String, b0.d.g> stationsByMarkerId = new HashMap<>();

    // marks stops drawn as route stops or lying on a route path, indexed by stop number - 1
    public boolean[] stopSkipMask;
    public Integer totalStopCount;
    public boolean skipMaskBuilt;
    /**
     * Guards writes into stopSkipMask.
     */
    public Object lock = new Object();

    public boolean showRouteStops;

    public final ArrayList<q.h.b.b.i.j.e> routeStopMarkers = new ArrayList<>();
    public final HashMap<String, b0.d.i> stopsByMarkerId = new HashMap<>();

    public b0.d.g[] stations;
    public b0.d.i[] stops;
    public PathInfo[] pathInfos;
    public b0.d.i[] routeStops;

    public final u.c stationIcon = AppExtensionsKt.lazy(u.d.NONE, MarkerIconProvider.STATION);
    public final u.c stopIcon = AppExtensionsKt.lazy(u.d.NONE, MarkerIconProvider.STOP);
    public final u.c stopDotIcon = AppExtensionsKt.lazy(u.d.NONE, MarkerIconProvider.STOP_DOT);
    public final u.c stopBigIcon = AppExtensionsKt.lazy(u.d.NONE, MarkerIconProvider.STOP_BIG);
    public final u.c stopBigDotIcon = AppExtensionsKt.lazy(u.d.NONE, MarkerIconProvider.STOP_BIG_DOT);

    /**
     * Does nothing until a camera, a skip mask and a stop count all exist.
     */
    public final void updateMarkers() {
        if (cameraPosition == null) {
            return;
        }
        b0.d.i[] routeStops = this.routeStops;
        boolean[] stopSkipMask = this.stopSkipMask;
        if (stopSkipMask == null) {
            return;
        }
        Integer totalStopCount = this.totalStopCount;
        if (totalStopCount == null) {
            return;
        }

        // Route stop markers are rebuilt once per new mask; clearing skipMaskBuilt triggers the
        // next rebuild.
        if (!skipMaskBuilt) {
            for (q.h.b.b.i.j.e marker : routeStopMarkers) {
                stopsByMarkerId.remove(marker.a());
                marker.b();
            }
            routeStopMarkers.clear();
            skipMaskBuilt = true;

            if (routeStops != null) {
                for (b0.d.i stop : routeStops) {
                    final LatLng latLng = new LatLng(stop.getLatitude(), stop.getLongitude());
                    final q.h.b.b.i.b map = this.map;
                    final q.h.b.b.i.j.f options = new q.h.b.b.i.j.f();
                    options.v(latLng);
                    // Stops with a nonnegative C() get the full icon, others the dot icon.
                    options.h = stop.C() > -1 ? (q.h.b.b.i.j.a) stopBigIcon.getValue()
                            : (q.h.b.b.i.j.a) stopBigDotIcon.getValue();
                    options.i = 0.5f;
                    options.j = 0.5f;
                    options.o = 0.5f;
                    options.p = 0.5f;
                    options.n = stop.C() > -1 ? stop.C() : 0;
                    options.m = true;
                    // The same z-index as regular stops; route stops use the big icons.
                    options.r = -3;
                    // Stops flagged by S0() are drawn at 60% opacity.
                    options.q_3 = stop.S0() ? 0.6f : 1f;
                    final q.h.b.b.i.j.e marker = map.a(options);
                    stopsByMarkerId.put(marker.a(), stop);
                    routeStopMarkers.add(marker);
                }

                synchronized (lock) {
                    for (b0.d.i routeStop : routeStops) {
                        // Stop numbers start at 1, so stop 1 sets index 0; route stops are then
                        // skipped by the normal stop pass.
                        stopSkipMask[routeStop.f() - 1] = true;
                    }
                }
            }
        }

        // When stops are hidden, only route stop markers remain.
        if (!showRouteStops) {
            for (q.h.b.b.i.j.e marker : visibleStations.values()) {
                marker.b();
            }
            visibleStations.clear();

            for (q.h.b.b.i.j.e marker : visibleStops.values()) {
                marker.b();
            }
            visibleStops.clear();
        } else {
            final q.h.b.b.i.b map = this.map;
            q.h.b.b.i.e projection = map.e();
            final LatLngBounds bounds = projection.a().i;
            // Factor 1.25 enlarges the visible box so markers exist slightly before scrolling into
            // view.
            final b0.b.a.e boundsPlus = AppExtensionsKt.expandBounds(
                    bounds.e.e,
                    bounds.e.f,
                    bounds.f.e,
                    bounds.f.f,
                    1.25 // enlarges the visible area so markers are placed before they come into view
            );
            // At zoom 15 and up single stops are shown and stations removed; below that it is the
            // reverse.
            if (cameraPosition.f >= 15) {
                for (q.h.b.b.i.j.e marker : visibleStations.values()) {
                    marker.b();
                }
                visibleStations.clear();

                b0.d.i[] stops = this.stops;
                if (stops != null) {
                    for (b0.d.i stop : stops) {
                        // Stops already drawn as route stops or on a path are never drawn twice.
                        if (stopSkipMask[stop.f() - 1]) {
                            continue;
                        }
                        final LatLng latLng = new LatLng(stop.getLatitude(), stop.getLongitude());
                        if (AppExtensionsKt.isInside(boundsPlus, latLng.e, latLng.f)) {
                            // put stop on the map
                            if (!visibleStops.containsKey(stop.c())) {
                                final q.h.b.b.i.b map2 = this.map;
                                final q.h.b.b.i.j.f options = new q.h.b.b.i.j.f();
                                options.v(latLng);
                                options.h = stop.C() > -1 ? (q.h.b.b.i.j.a) stopIcon.getValue()
                                        : (q.h.b.b.i.j.a) stopDotIcon.getValue();
                                options.i = 0.5f;
                                options.j = 0.5f;
                                options.o = 0.5f;
                                options.p = 0.5f;
                                options.n = stop.C() > -1 ? stop.C() : 0;
                                options.m = true;
                                options.r = -3;
                                options.q_3 = stop.S0() ? 0.6f : 1f;
                                final q.h.b.b.i.j.e marker = map2.a(options);
                                stopsByMarkerId.put(marker.a(), stop);
                                visibleStops.put(stop.c(), marker);
                            }
                        } else {
                            // Markers leaving the enlarged area are removed along with their id
                            // lookup.
                            if (visibleStops.containsKey(stop.c())) {
                                final q.h.b.b.i.j.e m = visibleStops.get(stop.c());
                                m.b();
                                stopsByMarkerId.remove(m.a());
                                visibleStops.remove(stop.c());
                            }
                        }
                    }
                }
            } else {
                for (q.h.b.b.i.j.e marker : visibleStops.values()) {
                    marker.b();
                }
                visibleStops.clear();

                b0.d.g[] stations = this.stations;
                if (stations != null) {
                    for (b0.d.g station : stations) {
                        LatLng latLng = new LatLng(station.getLatitude(), station.getLongitude());
                        // Minimum stop links for a station to show: with under 1500 stops, zoom 12
                        // needs 4 links and zoom 17 or more needs 2; with more stops, zoom 12
                        // needs 8.
                        int minStopLinks = totalStopCount < 1500 ? (int) (cameraPosition.f < 17 ? 16 - cameraPosition.f : 2) : (int) (32 - cameraPosition.f * 2);
                        if (AppExtensionsKt.isInside(boundsPlus, latLng.e, latLng.f) && station.m0().length >= minStopLinks) {
                            // put station on the map
                            if (!visibleStations.containsKey(station)) {
                                final q.h.b.b.i.b map2 = this.map;
                                final q.h.b.b.i.j.f options = new q.h.b.b.i.j.f();
                                options.v(latLng);
                                options.h = (q.h.b.b.i.j.a) stationIcon.getValue();
                                options.i = 0.5f;
                                options.j = 0.5f;
                                options.r = -3;
                                options.o = 0.5f;
                                options.p = 0.5f;
                                final q.h.b.b.i.j.e marker = map2.a(options);
                                stationsByMarkerId.put(marker.a(), station);
                                visibleStations.put(station, marker);
                            }
                        } else {
                            if (visibleStations.containsKey(station)) {
                                final q.h.b.b.i.j.e m = visibleStations.get(station);
                                m.b();
                                stationsByMarkerId.remove(m.a());
                                visibleStations.remove(station);
                            }
                        }
                    }
                }
            }

            // The hint shows only when data has loaded and nothing is visible below zoom 15.
            if (showRouteStops && this.stops != null && this.stations != null) {
                mapFragment.map_hint.setVisibility(
                    visibleStations.isEmpty() && visibleStops.isEmpty() && cameraPosition.f < 15
                    ? View.VISIBLE : View.GONE
                );
            }
        }
    }

    @Override
    public boolean updateCamera(CameraPosition cameraPosition, LatLngBounds bounds) {
        // No marker update when neither camera nor bounds changed.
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
        // Callers must set totalStopCount first; the mask has one entry per stop.
        Integer totalStopCount = this.totalStopCount;
        if (totalStopCount == null) {
            throw new AssertionError("totalStopCount is null in buildStopSkipMask");
        }

        boolean[] stopSkipMask = new boolean[ totalStopCount ];
        PathInfo[] pathInfos = this.pathInfos;
        if (pathInfos != null) {
            for (PathInfo pathInfo : pathInfos) {
                for (b0.d.b pathElement : pathInfo.x0()) {
                    for (int i = 0, n = pathElement.y0().length; i < n; i++) {
                        final b0.d.i stop = pathElement.T(i);
                        if (stop != null) {
                            // Stop numbers are 1-based; numbers above totalStopCount overflow the
                            // array.
                            stopSkipMask[stop.f() - 1] = true;
                        }
                    }
                }
            }
        }

        return stopSkipMask;
    }

    public final b0.d.i findStopByMarkerId(String markerId) {
        return stopsByMarkerId.get(markerId);
    }

    public final boolean hasMarker(String markerId) {
        return stopsByMarkerId.containsKey(markerId) || stationsByMarkerId.containsKey(markerId);
    }

}
