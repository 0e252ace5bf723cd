/*
 * Holds what a map screen should show, namely stops, route ids, path geometry, a point with a
 * label and a zoom level, all read once from the screen description kept in a Bundle, and picks
 * the initial camera for it. The constructor resolves stop, route and line ids through the
 * app-wide database and fills the public fields. cameraFor then reads mode, paths, stops, location
 * and zoom to produce a CameraSnapshot, handing off to fitCamera whenever a bounding area must be
 * fitted into the view's pixel rect. The fields are public and mutable, so cameraFor works on
 * whatever values they hold when it is called.
 */
package app.map.geocode;

import android.graphics.Rect;
import android.os.Bundle;

import app.location.factory.LocationModule;

import app.main.listeners.Screen;

import app.model.CurrentLocation;
import app.model.SimpleArea;

import app.transit.id.RouteId;

import transit.model.PathElement;
import transit.model.StopPlace;

import app.util.AppExtensionsKt;
import app.transit.id.StopId;
import util.geo.GeoKt;

import hu.torsalor.menetrend.App;

import java.util.ArrayList;
import java.util.List;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeRoute;
import transit.impl.vegas.model.NativeRouteLine;
import transit.model.Area;
import transit.model.Location;
import transit.model.PathInfo;
import transit.model.Place;

public class RouteMapModel {
    public String label;
    public Location location;
    /**
     * Chooses the camera strategy in cameraFor; isOverview compares it with "overview".
     */
    public String mode;
    public List<Place> places;
    public PathInfo[] paths;
    public List<RouteId> routes;
    public StopPlace[] stops;
    /**
     * When true, fitCamera lowers every fitted zoom by one level.
     */
    public boolean tightZoom;
    /**
     * Read by cameraFor only in overview mode when an explicit location is present.
     */
    public int zoom;
    /**
     * Set only when the screen names native line ids; paths then line up index for index with it.
     */
    public int[] lineIds;

    /**
     * The sections run in a fixed order, and later ones overwrite earlier results: line ids
     * replace the routes and paths built from route ids, and an explicit screen path replaces
     * paths from either source.
     */
    public RouteMapModel(Bundle bundle, boolean tightZoom) {
        this.tightZoom = tightZoom;
        Screen.Map screen = (Screen.Map) AppExtensionsKt.getScreen(bundle);
        this.mode = screen.getMode();
        if (screen.getStopIds() != null) {
            // Ids the timetable does not know are left out.
            ArrayList<StopPlace> found = new ArrayList<>();
            for (StopId stopId : screen.getStopIds()) {
                StopPlace stop = App.getInstance().database.getStopForGtfsId(stopId);
                if (stop != null) found.add(stop);
            }
            this.stops = found.toArray(new StopPlace[0]);
        }
        if (screen.getNativeRouteIds() != null) {
            NativeRoute[] nativeRoutes = App.getInstance().database.getRoutesByIds(screen.getNativeRouteIds());
            // The contains check keeps each RouteId once, in first-seen order, even when several
            // native routes carry the same one.
            this.routes = new ArrayList();
            for (NativeRoute nativeRoute : nativeRoutes) {
                if (!this.routes.contains(nativeRoute.getRouteId())) {
                    this.routes.add(nativeRoute.getRouteId());
                }
            }
            Database database = App.getInstance().database;
            // Builds one path per line of the requested routes, in the order the database returns
            // the lines.
            NativeRouteLine[] linesForRoutesImpl = database.getLinesForRoutesImpl(database.handle, screen.getNativeRouteIds(), -1);
            this.paths = new PathInfo[linesForRoutesImpl.length];
            for (int i = 0; i < linesForRoutesImpl.length; i++) {
                this.paths[i] = App.getInstance().database.getPathForLine(linesForRoutesImpl[i].getNativeId());
            }
        }
        if (screen.getNativeLineIds() != null) {
            int[] nativeLineIds = screen.getNativeLineIds();
            this.lineIds = nativeLineIds;
            Database database = App.getInstance().database;
            int length = this.lineIds.length;
            NativeRouteLine[] nativeRouteLineArr = new NativeRouteLine[length];
            for (int i2 = 0; i2 < length; i2++) {
                // Each line id is looked up on its own, so nativeRouteLineArr keeps the order of
                // lineIds.
                nativeRouteLineArr[i2] = database.getRouteLineImpl(database.handle, this.lineIds[i2]);
            }
            this.routes = new ArrayList();
            for (NativeRouteLine nativeRouteLine : nativeRouteLineArr) {
                if (!this.routes.contains(nativeRouteLine.getRoute().getRouteId())) {
                    this.routes.add(nativeRouteLine.getRoute().getRouteId());
                }
            }
            this.paths = new PathInfo[nativeRouteLineArr.length];
            for (int i3 = 0; i3 < nativeRouteLineArr.length; i3++) {
                this.paths[i3] = App.getInstance().database.getPathForLine(nativeRouteLineArr[i3].getNativeId());
            }
        }
        Integer nativeRouteId = screen.getNativeRouteId();
        if (nativeRouteId != null) {
            nativeRouteId.intValue();
        }
        PathInfo pathInfo = screen.getPath();
        if (pathInfo != null) {
            // An explicit path becomes the only path, whatever the id sections stored.
            this.paths = new PathInfo[]{pathInfo};
        }
        this.location = screen.getLocation();
        this.label = screen.getAddress();
        Integer zoomLevel = screen.getZoom();
        // A null zoom leaves the field at its default of 0. A positive value is kept, while 0 or a
        // negative value is stored first and then replaced by 14.
        if (!(zoomLevel == null || (this.zoom = zoomLevel.intValue()) > 0)) {
            this.zoom = 14;
        }
        this.places = screen.getKnownLocations();
    }

    /**
     * Centres the camera on the area and picks the largest whole zoom level at which both spans
     * fit the rect, clamps it to 1..18, then adds zoomOffset and subtracts one when tightZoom is
     * set. A zero span leaves that axis at 18, so an empty or single-point area gives zoom 18
     * before adjustments.
     */
    public final CameraSnapshot fitCamera(Area area, Rect rect, float zoomOffset) {
        double centerLat = GeoKt.centerLat(area);
        double centerLon = GeoKt.centerLon(area);
        double latSpan = area.getNorth() - area.getSouth();
        double lonSpan = area.getEast() - area.getWest();
        double height = (double) rect.height();
        double width = (double) rect.width();
        double lonZoom = 18.0d;
        double latZoom = 18.0d;
        // zoom level at which the span fits into the rect, with 256 px Mercator tiles
        if (latSpan > 0.0d) {
            // Scales the latitude span by 256/180 and by the log-tan term of the centre latitude;
            // abs keeps it positive. At a centre latitude of 0 the term is 0, height / 0 is
            // infinity, so latZoom is infinite and lonZoom decides.
            double abs = Math.abs(latSpan * (256.0d / 180.0d) * Math.log(Math.tan(Math.toRadians(centerLat) / 2.0d + Math.PI / 4.0d)));
            latZoom = Math.log(height / abs) / Math.log(2.0d);
        }
        if (lonSpan > 0.0d) {
            // For example, a span of 0.1 degrees in a 1080 px wide rect gives 1080 / (0.1 × 256 /
            // 360) ≈ 15187, and log2 of that is about 13.89.
            lonZoom = Math.log(width / (lonSpan * (256.0d / 360.0d))) / Math.log(2.0d);
        }
        // The smaller zoom is used so that both spans fit.
        double min = Math.min(latZoom, lonZoom);
        if (min < 1.0d) {
            min = 1.0d;
        }
        if (min > 18.0d) {
            min = 18.0d;
        }
        // Floors before applying the offsets: 13.89 becomes 13, and with tightZoom set and offset
        // 0 the result is 12.
        return new CameraSnapshot(centerLat, centerLon, (int) Math.floor(min) + zoomOffset - (float) (this.tightZoom ? 1 : 0));
    }

    /**
     * Returns null for any mode other than the five listed. The four path modes fit the bounding
     * box of every path point, while overview picks between an explicit location, the stops, the
     * current position and the service area.
     */
    public CameraSnapshot cameraFor(Rect rect) {
        int modeIndex;
        double south;
        double north;
        double east;
        double west;
        String str = this.mode;
        switch (str) {
            case "routes":
                modeIndex = 0;
                break;
            case "path":
                modeIndex = 1;
                break;
            case "trip":
                modeIndex = 2;
                break;
            case "lines":
                modeIndex = 3;
                break;
            case "overview":
                modeIndex = 4;
                break;
            default:
                modeIndex = -1;
                break;
        }
        // These modes read this.paths, so they depend on the constructor or a caller having set
        // it.
        if (modeIndex == 0 || modeIndex == 1 || modeIndex == 2 || modeIndex == 3) {
            PathInfo[] pathInfoArr = this.paths;
            int length = pathInfoArr.length;
            double minLon = 0.0d;
            double maxLon = 0.0d;
            int found = 0;
            double minLat = 0.0d;
            double maxLat = 0.0d;
            for (int i2 = 0; i2 < length; i2++) {
                for (PathElement pathElement : pathInfoArr[i2].getElements()) {
                    int i3 = 0;
                    while (true) {
                        // An element without latitudes adds no points; longitudes are read at the
                        // same index as latitudes.
                        double[] points = pathElement.getLatitudes() != null ? pathElement.getLatitudes() : new double[0];
                        if (i3 >= points.length) {
                            break;
                        }
                        double latitude = points[i3];
                        double longitude = pathElement.getLongitudes()[i3];
                        // The first point seeds all four bounds, so the starting 0.0 values never
                        // act as a bound.
                        if (found == 0) {
                            maxLat = latitude;
                            minLat = maxLat;
                            minLon = longitude;
                            found = 1;
                            maxLon = minLon;
                        } else {
                            minLat = Math.min(minLat, latitude);
                            maxLat = Math.max(maxLat, latitude);
                            minLon = Math.min(minLon, longitude);
                            maxLon = Math.max(maxLon, longitude);
                        }
                        i3++;
                    }
                }
            }
            if (found != 0) {
                west = minLon;
                east = maxLon;
                north = maxLat;
                south = minLat;
            } else {
                // With no points the area collapses to a zero-size box at 0,0, which fitCamera
                // turns into zoom 18 centred there.
                west = 0.0d;
                east = 0.0d;
                north = 0.0d;
                south = 0.0d;
            }
            return fitCamera(new SimpleArea(south, west, north, east), rect, 0.0f);
        } else if (modeIndex != 4) {
            return null;
        } else {
            Location location2 = this.location;
            // A latitude or longitude of exactly 0 is treated the same as having no location.
            if (location2 == null || location2.getLatitude() == 0.0d || this.location.getLongitude() == 0.0d) {
                StopPlace[] stopPlaceArr = this.stops;
                // A single stop gives a zero-size box, and so zoom 18 on that stop.
                if (stopPlaceArr != null) {
                    int length2 = stopPlaceArr.length;
                    double minLon = 0.0d;
                    double maxLon = 0.0d;
                    double minLat = 0.0d;
                    double maxLat = 0.0d;
                    int found = 0;
                    for (int i5 = 0; i5 < length2; i5++) {
                        Location stopLocation = stopPlaceArr[i5];
                        double latitude2 = stopLocation.getLatitude();
                        double longitude2 = stopLocation.getLongitude();
                        if (found == 0) {
                            maxLat = latitude2;
                            minLat = maxLat;
                            minLon = longitude2;
                            found = 1;
                            maxLon = minLon;
                        } else {
                            minLat = Math.min(minLat, latitude2);
                            maxLat = Math.max(maxLat, latitude2);
                            minLon = Math.min(minLon, longitude2);
                            maxLon = Math.max(maxLon, longitude2);
                        }
                    }
                    return fitCamera(found != 0 ? new SimpleArea(minLat, minLon, maxLat, maxLon) : new SimpleArea(0.0d, 0.0d, 0.0d, 0.0d), rect, 0.0f);
                }
                // With neither location nor stops, the view is centred at zoom 15 on the tracked
                // position, but only when it exists, is usable and lies inside the service area.
                // Otherwise the whole service area is fitted one level closer than the plain fit.
                CurrentLocation lastLocation = LocationModule.getTracker().getState();
                Area serviceArea = App.getInstance().database.getServiceArea();
                return (lastLocation == null || !GeoKt.isUsable(lastLocation) || !GeoKt.isInArea(serviceArea, lastLocation)) ? fitCamera(serviceArea, rect, 1.0f) : new CameraSnapshot(CurrentLocation.latitude, CurrentLocation.longitude, 15.0d);
            }
            // An explicit location is shown at the stored zoom, which the constructor set to 14
            // when the screen gave 0 or less.
            return new CameraSnapshot(this.location.getLatitude(), this.location.getLongitude(), (double) this.zoom);
        }
    }

    public boolean isOverview() {
        return this.mode.equals("overview");
    }
}
