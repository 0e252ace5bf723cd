/*
 * Draws transit paths on a Google Map. For each PathInfo in routes, redraw turns every path
 * element into a dark border polyline under a route-coloured polyline, can add a route-name label
 * marker at the element's midpoint, and then places stop markers through drawStops. Stop markers
 * are split into end markers, drawn once per redraw, and intermediate markers, which appear only
 * at zoom 12 or higher; updateZoomMarkers adds or removes the intermediate ones as the camera
 * moves, guided by the rendered and zoomedIn flags. markerStops links marker IDs to their
 * StopPlace so hasStop can tell stop markers from other markers. routes, places and showLabels are
 * read by redraw, while map, context and cameraPosition are inherited fields.
 */
package app.map.route;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.text.format.TransitFormat;
import ui.common.ColorUtils;
import app.tour.span.RouteLabelSpan;
import app.core.util.GeoUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.map.MapFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transit.model.PathElement;
import transit.model.StopPlace;

import transit.model.Location;
import transit.model.PathInfo;
import transit.model.Place;

public class RouteOverlay extends MapOverlayBase {

    /**
     * Places searched by coordinates in drawStops to supply names and descriptions for stops that
     * have no StopPlace; it is empty by default, so the search finds nothing.
     */
    public List<Place> places = Collections.emptyList();
    /**
     * Paths to draw; when null, redraw only clears the existing map objects and updateZoomMarkers
     * does nothing.
     */
    public PathInfo[] routes;

    /**
     * Built from drawable resources on the first redraw; the plain and big icons are turned to the
     * stop's bearing, and the dot variants are used when there is no usable bearing.
     */
    public BitmapDescriptor stopIcon;
    public BitmapDescriptor stopDotIcon;
    public BitmapDescriptor stopBigIcon;
    public BitmapDescriptor stopBigDotIcon;
    public BitmapDescriptor stopBigEndIcon;
    /**
     * Set once the five descriptors are created, so later redraws reuse them.
     */
    public boolean iconsLoaded;
    /**
     * Parallel lists: index i of borders is the dark outline drawn beneath line i, so both must
     * grow and be cleared together.
     */
    public List<Polyline> lines = new ArrayList<>();
    public List<Polyline> borders = new ArrayList<>();
    /**
     * Route-name label markers, removed and rebuilt on every redraw.
     */
    public List<Marker> labelMarkers = new ArrayList<>();
    /** For stops between two endpoints */
    public List<Marker> intermediateMarkers = new ArrayList<>();
    /**
     * Set once intermediate stops have been drawn for the current routes; drawStops skips
     * intermediates while it is set, so they are not added twice.
     */
    public boolean zoomedIn = false;
    /** For starting and ending stops */
    public List<Marker> endMarkers = new ArrayList<>();
    /**
     * True after redraw has drawn the end markers; drawStops then skips end points, which lets
     * updateZoomMarkers call it after a redraw to add only intermediates.
     */
    public boolean rendered = false;
    /**
     * Copied per path into printLabel; labels are only drawn for coloured route segments.
     */
    public boolean showLabels;
    /**
     * Marker ID to stop, filled by drawStops for markers that have a StopPlace and read by
     * hasStop.
     */
    public Map<String, StopPlace> markerStops = new HashMap<>();

    public RouteOverlay(MapFragment fragment) {
        super(fragment);
    }

    @Override
    public boolean updateCamera(CameraPosition cameraPosition, LatLngBounds zoomedTargetArea) {
        // Stop markers are only reconsidered when the base updateCamera returns true; otherwise
        // its false is passed on unchanged.
        if (!super.updateCamera(cameraPosition, zoomedTargetArea)) {
            return false;
        } else {
            updateZoomMarkers();
            return true;
        }
    }

    /**
     * Polylines are emptied rather than removed, so they stay on the map with no points; label
     * markers are removed outright. Stop markers are removed as well, and the rendered and zoomedIn
     * flags are reset before any new ones are drawn.
     */
    public final void redraw() {
        // If the icons are not yet loaded, load them now
        if (!iconsLoaded) {
            stopIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_stop);
            stopDotIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_stop_dot);
            stopBigIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_stop_big);
            stopBigDotIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_stop_big_dot);
            stopBigEndIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_stop_big_end);
            iconsLoaded = true;
        }

        // Clear previous lines
        for (int i = 0; i < lines.size(); i++) {
            // Emptying the points hides the old polylines without removing them from the map; this
            // relies on borders being the same size as lines.
            lines.get(i).setPoints(new ArrayList<>());
            borders.get(i).setPoints(new ArrayList<>());
        }

        for (Marker marker : labelMarkers) {
            marker.remove();
        }
        labelMarkers.clear();

        for (Marker marker : endMarkers) {
            marker.remove();
        }
        endMarkers.clear();
        for (Marker marker : intermediateMarkers) {
            marker.remove();
        }
        intermediateMarkers.clear();
        // Cleared along with the markers so hasStop never reports a marker that was just removed.
        markerStops.clear();

        // Both flags are reset so the following drawStops calls draw end points and, when zoomed
        // in, intermediates again.
        rendered = false;
        zoomedIn = false;

        if (routes == null) {
            return;
        }

        // Pixels per density-independent pixel, e.g. 2.0 on a 2x screen, giving a 5.32 px line
        // over a 7.32 px border, so 0.5 dp of the semi-transparent black border shows on each
        // side.
        float dpsToPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        float solidLineWidth = dpsToPx*2.66f;
        float solidBorderWidth = dpsToPx*3.66f;

        // Same zoom threshold as updateZoomMarkers, so both agree on when intermediate stops are
        // visible.
        boolean zoomedInEnough = cameraPosition.zoom >= 12;

        // Draw the lines of every path, then its stops
        for (PathInfo path : routes) {
            boolean printLabel = showLabels;
            // Loop through all segments of the path
            for (int venn = 0; venn < path.getElements().length; venn++) {
                // Each element becomes one border and line pair and at most one label.
                PathElement currentB = path.getElements()[venn];
                ArrayList<LatLng> lineRoute = new ArrayList<>();
                double labelLat = 0, labelLng = 0;

                // Retrieve stack lines
                Polyline line, border;
                int index = lines.size();
                // The border and the line are appended together so their indexes in borders and
                // lines stay aligned; the border's lower zIndex keeps it under the line.
                if (index >= lines.size()) {
                    // Create new lines in the stack
                    PolylineOptions borderOptions = new PolylineOptions()
                            .color(0x66000000)
                            .width(solidBorderWidth)
                            .zIndex(10);
                    border = map.addPolyline(borderOptions);
                    borders.add(border);

                    PolylineOptions lineOptions = new PolylineOptions()
                            .width(solidLineWidth)
                            .zIndex(20);
                    line = map.addPolyline(lineOptions);
                    lines.add(line);
                } else {
                    // Reuse existing lines
                    // Note: array needs to have sync index
                    line = lines.get(index);
                    border = borders.get(index);
                }

                // Set underlying color (location, transit)
                if (currentB instanceof PathElement.ColoredRouteSegment) {
                    // Transit segments take their route's colour made opaque; all other elements
                    // get one fixed colour.
                    int color = ColorUtils.opaqueRouteColor(((PathElement.ColoredRouteSegment) currentB).getRoute());
                    line.setColor(color);
                } else {
                    line.setColor(-1181116007);
                }

                // Sort out location (inc. label)
                if (currentB.getLatitudes() == null || currentB.getLongitudes() == null) {
                    // No polyline instruction, just return the coordinates from the array
                    for (int i = 0; i < currentB.getStops().length; i++) {
                        // Without geometry, the polyline is the straight path through the
                        // element's stop places in order.
                        Location tmp = currentB.getPlace(i);
                        lineRoute.add(new LatLng(tmp.getLatitude(), tmp.getLongitude()));
                    }

                    if (currentB instanceof PathElement.ColoredRouteSegment) {
                        // Get mid point of location list
                        double totalDistance = 0;
                        double lastLat = 0, lastLng = 0;
                        // First pass sums the distance between consecutive stops; lastLat and
                        // lastLng end on the final stop and are reassigned during the second pass.
                        for (int y = 0; y < currentB.getStops().length; y++) {
                            Location tmp = currentB.getPlace(y);
                            if (y > 0)
                                totalDistance += GeoUtils.distance(lastLat, lastLng, tmp.getLatitude(), tmp.getLongitude());

                            lastLat = tmp.getLatitude();
                            lastLng = tmp.getLongitude();
                        }
                        double middlePoint = totalDistance / 2;
                        double currentAccumulator = 0;
                        // Second pass walks the stops until the running distance reaches half the
                        // total, then interpolates within that step. Example: gaps of 2 and 6 give
                        // a total of 8 and a middle of 4; at the third stop the sum jumps from 2
                        // to 8, so difference = 4/6 and the label lands one third of the way from
                        // the second stop to the third, at distance 4.
                        for (int i = 0; i < currentB.getStops().length; i++) {
                            double oldAcc = currentAccumulator;
                            Location tmp = currentB.getPlace(i);

                            if (i > 0)
                                currentAccumulator += GeoUtils.distance(lastLat, lastLng, tmp.getLatitude(), tmp.getLongitude());

                            if (currentAccumulator >= middlePoint) {
                                // Top
                                double difference = (currentAccumulator - middlePoint) / (currentAccumulator - oldAcc);
                                // Bottom
                                double difference2 = 1 - difference;
                                // difference is the fraction of the step that overshoots the
                                // midpoint, so it weights the previous point and its complement
                                // weights the current one.
                                labelLat = lastLat * difference + tmp.getLatitude() * difference2;
                                labelLng = lastLng * difference + tmp.getLongitude() * difference2;
                                break;
                            }

                            lastLat = tmp.getLatitude();
                            lastLng = tmp.getLongitude();
                        }
                    }
                } else {
                    // Polyline instruction
                    double[] lats_ = currentB.getLatitudes();
                    double[] lngs_ = currentB.getLongitudes();

                    // Start at the first stop of currentB
                    Location endLocation = currentB.getPlace(0);
                    // The drawn line runs first stop, then every geometry point, then last stop,
                    // so both ends are pinned to the element's stops.
                    lineRoute.add(new LatLng(endLocation.getLatitude(), endLocation.getLongitude()));
                    for (int y = 0; y < lats_.length; y++) {
                        lineRoute.add(new LatLng(lats_[y], lngs_[y]));
                        labelLat += lats_[y];
                        labelLng += lngs_[y];
                    }

                    // Get mid point of polyline
                    if (currentB instanceof PathElement.ColoredRouteSegment) {
                        // Same two-pass midpoint search as above, but over the geometry points
                        // only, not the first and last stop added around them.
                        double totalDistance = 0;
                        double lastLat = 0, lastLng = 0;
                        for (int y = 0; y < lats_.length; y++) {
                            if (y > 0)
                                totalDistance += GeoUtils.distance(lastLat, lastLng, lats_[y], lngs_[y]);

                            lastLat = lats_[y];
                            lastLng = lngs_[y];
                        }
                        double middlePoint = totalDistance / 2;
                        double currentAccumulator = 0;
                        for (int i = 0; i < lats_.length; i++) {
                            double oldAcc = currentAccumulator;

                            if (i > 0)
                                currentAccumulator += GeoUtils.distance(lastLat, lastLng, lats_[i], lngs_[i]);

                            if (currentAccumulator >= middlePoint) {
                                // Top
                                double difference = (currentAccumulator - middlePoint) / (currentAccumulator - oldAcc);
                                // Bottom
                                double difference2 = 1 - difference;
                                labelLat = lastLat * difference + lats_[i] * difference2;
                                labelLng = lastLng * difference + lngs_[i] * difference2;
                                break;
                            }

                            lastLat = lats_[i];
                            lastLng = lngs_[i];
                        }
                    }

                    // End point of currentB
                    endLocation = currentB.getPlace(currentB.getStops().length - 1);
                    lineRoute.add(new LatLng(endLocation.getLatitude(), endLocation.getLongitude()));
                }

                // Compensate for overlapping points
                for (int i = 0; i < lineRoute.size(); i++) {
                    // Index 0 is never changed; each later point is compared with the one or two
                    // points before it, which already reflect earlier removals and shifts.
                    if (i >= 1) {
                        // Completely eliminate the point if it's identical to the previous one
                        if (lineRoute.get(i).equals(lineRoute.get(i - 1))) {
                            lineRoute.remove(i);
                            // Check the same index again
                            i--;
                            continue;
                        }
                        // Shift the point by a bit if it's shared by two segments
                        // (point before previous, previous, and current point share the same coordinate)
                        if (i >= 2) {
                            // A shift happens when three consecutive points share a latitude or
                            // share a longitude; e.g. latitudes 47.5, 47.5, 47.5 turn the third
                            // into 47.500001, a move of about a tenth of a metre.
                            boolean shiftLat = lineRoute.get(i).latitude == lineRoute.get(i - 1).latitude;
                            boolean shiftLng = lineRoute.get(i).longitude == lineRoute.get(i - 1).longitude;
                            boolean checkLat = lineRoute.get(i - 1).latitude == lineRoute.get(i - 2).latitude;
                            boolean checkLng = lineRoute.get(i - 1).longitude == lineRoute.get(i - 2).longitude;
                            if ((shiftLat && checkLat) || (shiftLng && checkLng)) {
                                LatLng current = lineRoute.get(i);
                                double newLat = current.latitude;
                                double newLng = current.longitude;
                                if (shiftLat && checkLat) {
                                    newLat += 0.000001;
                                }
                                if (shiftLng && checkLng) {
                                    newLng += 0.000001;
                                }
                                // LatLng cannot be changed in place, so a new one replaces the
                                // point at the same index.
                                lineRoute.set(i, new LatLng(newLat, newLng));
                                // Don't check the next point
                                i++;
                            } else if (!shiftLat && !shiftLng) {
                                // Neither coordinate repeats, so skip the next point as well
                                i++;
                            }
                        }
                    }
                }

                // Add the points to the lines
                border.setPoints(lineRoute);
                // Both polylines get the same point list, so the border traces exactly under the
                // line.
                line.setPoints(lineRoute);

                // Draw label
                if (printLabel && currentB instanceof PathElement.ColoredRouteSegment) {
                    PathElement.ColoredRouteSegment movementOverlay = (PathElement.ColoredRouteSegment) currentB;
                    // The label is rendered off screen: a 12 sp TextView holding the route name
                    // styled by RouteLabelSpan plus a trailing space is measured with no size
                    // limit, laid out at its natural size and copied into an ARGB bitmap through
                    // its drawing cache.
                    TextView novetakTekst = new TextView(context);
                    novetakTekst.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    SpannableStringBuilder novetakTekstIrás = new SpannableStringBuilder();
                    novetakTekstIrás.append(movementOverlay.getRoute().getShortName());
                    // The span covers just the short name, from the builder's length minus the
                    // name's length to the end, before the space is appended.
                    novetakTekstIrás.setSpan(new RouteLabelSpan(context, movementOverlay.getRoute()), novetakTekstIrás.length() - movementOverlay.getRoute().getShortName().length(), novetakTekstIrás.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    novetakTekstIrás.append(" ");
                    novetakTekst.setText(novetakTekstIrás);
                    novetakTekst.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    novetakTekst.layout(0, 0, novetakTekst.getMeasuredWidth(), novetakTekst.getMeasuredHeight());
                    Bitmap novetakTenyleg = Bitmap.createBitmap(novetakTekst.getWidth(), novetakTekst.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(novetakTenyleg);
                    novetakTekst.setDrawingCacheEnabled(true);
                    canvas.drawBitmap(novetakTekst.getDrawingCache(), 0, 0, null);

                    // The label is centred on the midpoint found above; zIndex -1 places it below
                    // markers at the default 0 but above stop markers at -3.
                    Marker labelM = map.addMarker(new MarkerOptions()
                            .position(new LatLng(labelLat, labelLng))
                            .anchor(0.5f, 0.5f)
                            .zIndex(-1f)
                            .icon(BitmapDescriptorFactory.fromBitmap(novetakTenyleg)));

                    labelMarkers.add(labelM);
                }
            }

            // Stops are drawn after all of the path's elements; rendered is still false here, so
            // the end points of every path are included.
            drawStops(path, zoomedInEnough);
        }

        // zoomedIn is only set when intermediates were drawn, so a later zoom-in can add them
        // through updateZoomMarkers.
        rendered = true;
        if (zoomedInEnough)
            zoomedIn = true;
    }

    /** Draw stops and add to corresponding stop array respectively */
    public final void drawStops(PathInfo path, boolean zoomedInEnough) {
        // The first and last stop of each element count as end points, even where two elements
        // meet; all other stops are intermediate.
        for (int venn = 0; venn < path.getElements().length; venn++) {
            PathElement currentB = path.getElements()[venn];
            for (int i = 0; i < currentB.getStops().length; i++) {
                // Skip intermediate stops if zoom level is not met
                boolean isIntermediate = (i != 0 && i != currentB.getStops().length - 1);
                // These three checks let one method serve both redraw and updateZoomMarkers, with
                // the flags deciding which group is still missing.
                if (isIntermediate && !zoomedInEnough)
                    continue;

                // Don't draw intermediate stops if they're already drawn
                if (isIntermediate && zoomedIn)
                    continue;

                // Don't draw end points if they're already drawn
                if (!isIntermediate && rendered)
                    continue;

                StopPlace gerindó = currentB.getStops()[i].getStop();
                Place helyKoordinátákkal = currentB.getPlace(i);
                long idő = currentB.getStops()[i].getArrivalTime();

                // Determine icon; only icons with a direction get rotated
                boolean rotated = false;
                BitmapDescriptor iconAmiHasznalva;
                // The route start gets the big icon turned to the stop's bearing, or the big dot
                // when there is no stop or its bearing is -1 or less; otherwise the route end gets
                // the unrotated end icon; every other stop, element boundaries included, gets the
                // small icon or dot by the same bearing rule.
                if (venn == 0 && i == 0) {
                    // Beginning of the route
                    rotated = true;
                    if (gerindó == null || StopMarkerOverlay.bearing(gerindó) <= -1) {
                        iconAmiHasznalva = stopBigDotIcon;
                        rotated = false;
                    } else iconAmiHasznalva = stopBigIcon;
                } else if (venn == path.getElements().length - 1 && i == currentB.getStops().length - 1) {
                    // End of the route
                    iconAmiHasznalva = stopBigEndIcon;
                } else {
                    // Intermediate stops
                    if (gerindó == null || StopMarkerOverlay.bearing(gerindó) <= -1) {
                        iconAmiHasznalva = stopDotIcon;
                    } else {
                        iconAmiHasznalva = stopIcon;
                        rotated = true;
                    }
                }

                // Find the matching place in the place list
                Place safePlace = null;
                // Linear search for a place at the same location; the first match wins.
                for (Place place : places)
                    if (GeoUtils.isSamePlace(place, helyKoordinátákkal)) {
                        safePlace = place;
                        break;
                    }
                // Stops with a StopPlace get an empty title; other points use the matching place's
                // name, falling back to the element place's own name.
                String name = "";
                if (gerindó != null) name = "";
                else if (safePlace != null) name = safePlace.getName();
                else name = helyKoordinátákkal.getName();

                String locationName = "";
                // A StopPlace's description wins; otherwise a matched place's non-null description
                // is used, else it stays empty.
                if (gerindó != null) locationName = gerindó.getDescription();
                else if (safePlace != null && safePlace.getDescription() != null)
                    locationName = safePlace.getDescription();

                // Separate the description from the time that precedes it
                if (!locationName.isEmpty() && idő > 0) locationName = " - " + locationName;

                // The snippet becomes the formatted arrival time, then " - " and the description
                // when there is one; with no positive time only the description is shown.
                if (idő > 0) locationName = TransitFormat
                        .formatTime(new Date(idő)) + locationName;

                // Flat markers rotate with the map; each is centred on its stop and drawn at
                // zIndex -3, beneath the labels.
                MarkerOptions opts = new MarkerOptions()
                        .position(new LatLng(helyKoordinátákkal.getLatitude(), helyKoordinátákkal.getLongitude()))
                        .title(name)
                        .icon(iconAmiHasznalva)
                        .anchor(.5f, .5f)
                        .infoWindowAnchor(0.5f, 0.5f)
                        .rotation(rotated ? StopMarkerOverlay.bearing(gerindó) : 0f)
                        .flat(true)
                        .zIndex(-3f)
                        .snippet(locationName);

                Marker marker = map.addMarker(opts);

                // The list decides how the marker is cleared: intermediates can be removed on
                // zoom-out alone, end markers only by redraw.
                if (isIntermediate) {
                    intermediateMarkers.add(marker);
                } else {
                    endMarkers.add(marker);
                }

                // Remember which stop belongs to the marker
                if (gerindó != null) {
                    markerStops.put(marker.getId(), gerindó);
                }
            }
        }
    }

    /** Check if a given marker ID represents a stop */
    public boolean hasStop(String id) {
        // True only for stop markers still on the map, since entries are removed together with
        // their markers.
        return markerStops.containsKey(id);
    }

    /** Show / hide any additional Markers (stops) based on zoom level */
    public final void updateZoomMarkers() {
        if (routes == null) return;

        if (cameraPosition.zoom >= 12) {
            // Only the first move to zoom 12 or more draws intermediates; further camera moves
            // above the threshold do nothing.
            if (!zoomedIn) {
                for (PathInfo path : routes) {
                    // rendered is true after a redraw, so drawStops adds only intermediate markers
                    // here.
                    drawStops(path, true);
                }
                zoomedIn = true;
            }
        } else {
            if (zoomedIn) {
                // Remove all intermediate markers
                for (Marker marker : intermediateMarkers) {
                    // The stop entry is dropped with the marker, keeping hasStop in step with the
                    // map.
                    markerStops.remove(marker.getId());
                    marker.remove();
                }
                intermediateMarkers.clear();

                zoomedIn = false;
            }
        }
    }
}
