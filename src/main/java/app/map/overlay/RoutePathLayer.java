/*
 * Draws transit route paths on a Mapbox style and shows an info window when a stop on them is
 * tapped. It uses three GeoJSON sources that feed a casing line layer, a colored line layer, a
 * label symbol layer and a stop symbol layer. onAttach creates the sources, layers and end-stop
 * image, then scheduleRender launches a background coroutine (PathRouteRenderJob) with a snapshot
 * of the paths, captions flag and zoom. Each camera update calls refreshRenderIfZoomCrossed, which
 * compares the stored RenderInfo with the current inputs and re-renders only when they changed or
 * the zoom crossed 12; it also closes the tapped stop's window once zoom falls below that stop's
 * minimum. onDetach removes what onAttach added, plus every id collected in imageIds.
 */
package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.mapboxsdk.maps.NativeMapView;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PaintPropertyValue;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import hu.torsalor.menetrend.debrecen.R;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import transit.model.PathInfo;
import transit.model.Place;

import transit.model.PathElement;
import transit.model.RouteStop2;
import transit.model.StopPlace;

import app.analytics.AnalyticsManager;
import app.map.geocode.InfoViews;
import app.map.infowindow.DismissListener;
import app.map.infowindow.InfoWindow;
import app.map.infowindow.InfoWindowManager;
import app.map.infowindow.InfoWindowOptions;
import app.text.format.TransitFormat;

import util.AppExtensionsKt;

public final class RoutePathLayer extends MapOverlay {
    /**
     * Source and layer ids shared by onAttach, which adds them, and onDetach, which removes them
     * by the same strings, so the two must stay in step.
     */
    private static final String DATA_SOURCE_LINES = "x-data-paths-lines";
    private static final String DATA_SOURCE_LABELS = "x-data-paths-line-labels";
    private static final String DATA_SOURCE_STOPS = "x-data-paths-stops";
    private static final String LAYER_CASING = "x-layer-paths-casing";
    private static final String LAYER_LINE = "x-layer-paths-line";
    private static final String LAYER_LABELS = "x-layer-paths-labels";
    private static final String LAYER_STOPS = "x-layer-paths-stops";


    /**
     * Info window opened by the last stop tap, kept so onCameraUpdate can remove it on zoom-out;
     * null when no window is tracked.
     */
    public InfoWindow pendingAction;
    /**
     * The "z" value of the last tapped stop; the stop layer hides that stop below this zoom, so
     * its window is closed there too.
     */
    public double minZoom;
    public GeoJsonSource linesSource;
    public GeoJsonSource labelsSource;
    public GeoJsonSource stopsSource;

    /**
     * Paths to draw; while null, onCameraUpdate returns at once and neither re-renders nor closes
     * windows.
     */
    public List<? extends PathInfo> paths;
    public boolean showCaptions;
    /**
     * Searched in onFeatureClick for a matching place that supplies a title and description;
     * starts as an empty list so that loop never iterates over null.
     */
    public List<? extends Place> places = EmptyList.INSTANCE;

    /**
     * Current render coroutine; scheduleRender cancels it before launching the next one.
     */
    public Job renderJob;
    /**
     * Inputs of the last render; while null, refreshRenderIfZoomCrossed does nothing.
     */
    public RenderInfo renderInfo;
    /**
     * Extra image ids registered on the style; onDetach removes each one and onAttach clears the
     * set, and the set form keeps a repeated id from being listed twice.
     */
    public Set<String> imageIds = new LinkedHashSet<>();

    /**
     * Creates the three empty sources, registers the end-stop bitmap, adds the four layers in
     * drawing order and then starts the first render.
     */
    @Override
    public void onAttach(AttachInfo attachInfo) {
        linesSource = new GeoJsonSource(DATA_SOURCE_LINES);
        attachInfo.style.addSource(linesSource);

        labelsSource = new GeoJsonSource(DATA_SOURCE_LABELS);
        attachInfo.style.addSource(labelsSource);

        stopsSource = new GeoJsonSource(DATA_SOURCE_STOPS);
        attachInfo.style.addSource(stopsSource);

        this.imageIds.clear();
        Style style = attachInfo.style;
        Bitmap bitmap = BitmapFactory.decodeResource(attachInfo.context.getResources(),
                R.drawable.ic_map_stop_big_end);
        // The stop layer refers to this image by the name "large-stop-end" in its icon match; the
        // false argument registers it as a plain bitmap rather than an SDF icon.
        style.addImage("large-stop-end", bitmap, false);

        // Translucent black casing whose gap width follows the colored line's width stops (2 at
        // zoom 12, 4 at 16), so it leaves a hole for the line and draws a thin outline on each
        // side of it, 0.1 wide at zoom 12 and 0.5 at 16.
        Layer casingLayer = new LineLayer(LAYER_CASING, DATA_SOURCE_LINES);
        casingLayer.setProperties(PropertyFactory.lineColor(Expression.rgba(0, 0, 0, 0.35)),
                PropertyFactory.lineCap("round"),
                PropertyFactory.lineWidth(Expression.interpolate(Expression.exponential(0.5f), Expression.zoom(),
                        new Expression.Stop(12f, 0.1f), new Expression.Stop(16f, 0.5f))),
                new PaintPropertyValue<>("line-gap-width", Expression.interpolate(Expression.exponential(0.5f),
                        Expression.zoom(),
                        new Expression.Stop(12f, 2f), new Expression.Stop(16f, 4f)))
        );
        AppExtensionsKt.insertLayer(attachInfo.style, casingLayer);

        Layer layer = new LineLayer(LAYER_LINE, DATA_SOURCE_LINES);
        // Color comes from each feature's "c" property through to-color; width is interpolated
        // exponentially with base 0.5 between 2 at zoom 12 and 4 at zoom 16, and stays clamped
        // outside that range.
        layer.setProperties(PropertyFactory.lineColor(Expression.toColor(Expression.get("c"))),
                PropertyFactory.lineCap("round"),
                PropertyFactory.lineWidth(Expression.interpolate(Expression.exponential(0.5f), Expression.zoom(),
                        new Expression.Stop(12f, 2f), new Expression.Stop(16f, 4f)))
        );
        AppExtensionsKt.insertLayer(attachInfo.style, layer);

        // Label icons come from each feature's "icon" property, may overlap and do not block other
        // symbols, stay upright to the screen, and scale from 0.6 at zoom 8 to full size at 15.
        Layer labelsLayer = new SymbolLayer(LAYER_LABELS, DATA_SOURCE_LABELS);
        labelsLayer.setProperties(PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.textAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true),
                PropertyFactory.textIgnorePlacement(true),
                PropertyFactory.iconAnchor("center"),
                PropertyFactory.iconImage(Expression.get("icon")),
                PropertyFactory.iconAnchor("center"),
                PropertyFactory.iconRotationAlignment("viewport"),
                PropertyFactory.iconSize(Expression.interpolate(Expression.exponential(0.5f), Expression.zoom(),
                        new Expression.Stop(8f, 0.6f),
                        new Expression.Stop(11f, 0.66f),
                        new Expression.Stop(13f, 0.9f),
                        new Expression.Stop(15f, 1f)))
        );
        attachInfo.style.addLayer(labelsLayer);

        SymbolLayer layer2 = new SymbolLayer(LAYER_STOPS, DATA_SOURCE_STOPS);
        // A stop shows only when camera zoom is at least its "z" property; for example, z=14 is
        // hidden at zoom 13.5. An "o" of -1 picks a dot icon with no rotation, while any other "o"
        // is used as the rotation and picks the plain icon. For example, o=-1 with icon "large"
        // gives "large-stop-dot", o=90 with an unmatched kind gives "stop" rotated 90, and "end"
        // gives "large-stop-end" either way. Rotation is aligned to the map, so icons turn with
        // the bearing.
        layer2.setFilter(Expression.lte(Expression.get("z"), Expression.zoom()));
        // Icon depends on the "o" property (-1 selects the dot variants) and on the "icon" kind
        layer2.setProperties(PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.textAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true),
                PropertyFactory.textIgnorePlacement(true),
                PropertyFactory.iconAnchor("center"),
                PropertyFactory.iconImage(Expression.match(
                        Expression.get("o"),
                        new Expression.ExpressionLiteral(-1),
                        Expression.match(Expression.get("icon"),
                                new Expression.ExpressionLiteral("large"),
                                new Expression.ExpressionLiteral("large-stop-dot"),
                                new Expression.ExpressionLiteral("end"),
                                new Expression.ExpressionLiteral("large-stop-end"),
                                new Expression.ExpressionLiteral("stop-dot")
                        ),
                        Expression.match(Expression.get("icon"),
                                new Expression.ExpressionLiteral("large"),
                                new Expression.ExpressionLiteral("large-stop"),
                                new Expression.ExpressionLiteral("end"),
                                new Expression.ExpressionLiteral("large-stop-end"),
                                new Expression.ExpressionLiteral("stop")
                        ))),
                PropertyFactory.iconSize(Expression.interpolate(Expression.exponential(0.5f), Expression.zoom(),
                        new Expression.Stop(8f, 0.4f),
                        new Expression.Stop(11f, 0.5f),
                        new Expression.Stop(13f, 0.75f),
                        new Expression.Stop(15f, 1.0f))),
                PropertyFactory.iconRotationAlignment("map"),
                PropertyFactory.iconRotate(Expression.match(Expression.get("o"),
                        new Expression.ExpressionLiteral(-1),
                        new Expression.ExpressionLiteral(0),
                        Expression.get("o")))
        );
        // addLayer places the stop layer on top, above the labels added just before it.
        attachInfo.style.addLayer(layer2);
        // The first render starts only if attachInfo is already set, since scheduleRender does
        // nothing otherwise.
        scheduleRender();
    }

    public RoutePathLayer(OverlayHost parent) {
        super(parent);
    }

    /**
     * Only stores the inputs; they are drawn by the next scheduleRender, or when a camera update
     * finds them differing from renderInfo.
     */
    public final void setPaths(List<? extends PathInfo> paths, boolean showCaptions) {
        this.paths = paths;
        this.showCaptions = showCaptions;
    }

    @Override
    public List<String> getLayerIds() {
        return CollectionsKt.listOf(LAYER_STOPS);
    }

    @Override
    public boolean ownsFeature(Feature feature) {
        // Claims a feature when its "magic" string property equals this fixed marker;
        // Objects.equals turns a null value into a non-match instead of an exception.
        return Objects.equals(feature.getStringProperty("magic"), "jxc784");
    }

    @Override
    public boolean onFeatureClick(final Feature feature) {
        int routeIdx;
        int segmentIdx;
        int stopIdx;

        // Logged before any lookup, so the click is counted even when no window opens.
        AnalyticsManager.instance.logMarkerClick("stop");
        routeIdx = feature.getNumberProperty("i1").intValue();
        segmentIdx = feature.getNumberProperty("i2").intValue();
        stopIdx = feature.getNumberProperty("i3").intValue();
        List<? extends PathInfo> paths = this.paths;
        if (paths != null) {
            InfoWindow infoWindow = null;
            PathInfo path = routeIdx >= 0 && routeIdx <= paths.size() - 1 ? paths.get(routeIdx) : null;
            if (path != null) {
                PathElement[] elements = path.getElements();
                PathElement element = segmentIdx >= 0 && segmentIdx <= elements.length - 1
                        ? elements[segmentIdx] : null;
                if (element != null) {
                    RouteStop2[] routeStops = element.getStops();
                    RouteStop2 routeStop = stopIdx >= 0 && stopIdx <= routeStops.length - 1
                            ? routeStops[stopIdx] : null;
                    if (routeStop != null) {
                        final StopPlace stop = routeStop.getStop();
                        Place place = null;
                        // The first place that isSamePlace matches the stop's place is used; its
                        // non-null name and description take precedence over the stop's own.
                        for (Place candidate : places) {
                            if (AppExtensionsKt.isSamePlace(candidate, routeStop.getPlace())) {
                                place = candidate;
                                break;
                            }
                        }
                        String title;
                        // Falls back to the route stop's place name when no matching place exists
                        // or its name is null.
                        if (place == null || (title = place.getName()) == null) {
                            title = routeStop.getPlace().getName();
                        }
                        StringBuilder builder = new StringBuilder();
                        // A departure time of zero or less is treated as absent. With a time and
                        // the subtitle "Platform 2", the text is the formatted time, then " -
                        // Platform 2"; with no time it is just "Platform 2"; with neither it is an
                        // empty string.
                        if (routeStop.getDepartureTime() > 0L) {
                            builder.append(TransitFormat.formatTime(new Date(routeStop.getDepartureTime())));
                        }
                        String subtitle;
                        // The subtitle comes from the stop's subtitle, then from the matched
                        // place's description; it stays null when neither exists.
                        if (stop == null || (subtitle = stop.getSubtitle()) == null) {
                            subtitle = place != null ? place.getDescription() : null;
                        }
                        if (subtitle != null && subtitle.length() != 0) {
                            if (builder.length() != 0) {
                                builder.append(" - ");
                            }
                            builder.append(subtitle);
                        }
                        final String text = builder.toString();
                        // Stored for onCameraUpdate, which removes the window once the map zooms
                        // below the level where the layer filter hides this stop.
                        this.minZoom = feature.getNumberProperty("z").doubleValue();
                        // Stops that have a StopPlace get a custom stop view, and dismissing it
                        // opens that stop through host.onStopClick; other points get a titled
                        // window whose dismissal only logs. With no InfoWindowManager, infoWindow
                        // stays null.
                        if (stop != null) {
                            InfoWindowManager manager = host.getInfoWindowManager();
                            if (manager != null) {
                                Geometry geometry = feature.geometry();
                                infoWindow = manager.replaceInfoWindow(geometry, new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        AnalyticsManager.instance.logInfoWindowClick("stop");
                                        RoutePathLayer.this.host.onStopClick(stop);
                                    }
                                }, new InfoWindowOptions(true, 12.0F), new Function1<ViewGroup, View>() {
                                    @Override
                                    public View invoke(ViewGroup group) {
                                        Context context = group.getContext();
                                        return InfoViews.createStopView(context, group, stop, text);
                                    }
                                });
                            }
                        } else {
                            InfoWindowManager manager = host.getInfoWindowManager();
                            if (manager != null) {
                                Geometry geometry = feature.geometry();
                                infoWindow = manager.showTitledWindow(geometry, title, text, new DismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        AnalyticsManager.instance.logInfoWindowClick("other");
                                    }
                                }, new InfoWindowOptions(true, 12.0F));
                            }
                        }
                        // Overwrites any earlier tracked window; storing null here means
                        // onCameraUpdate has nothing to remove.
                        this.pendingAction = infoWindow;
                        return true;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onCameraUpdate(AttachInfo attachInfo) {
        if (this.paths == null) {
            return;
        }
        // The re-render check runs on each camera change, before the window check.
        refreshRenderIfZoomCrossed();
        // For example, minZoom 14 and camera zoom 13.5 removes the window, matching the filter
        // that hides the stop at that zoom.
        if (this.pendingAction != null && ((double) attachInfo.map.getCameraPosition().zoom) < this.minZoom) {
            InfoWindow infoWindow = this.pendingAction;
            if (infoWindow != null) {
                infoWindow.remove();
            }
            this.pendingAction = null;
        }
    }

    /**
     * Style objects are removed only when the style is fully loaded, while the fields are reset in
     * every case. Layers go before sources because a source still used by a layer cannot be
     * removed.
     */
    @Override
    public void onDetach(AttachInfo attachInfo) {
        Style style = attachInfo.style;
        if (style.fullyLoaded) {
            style.removeLayer(LAYER_CASING);
            style.removeLayer(LAYER_LINE);
            style.removeLayer(LAYER_LABELS);
            style.removeLayer(LAYER_STOPS);
            style.removeSource(DATA_SOURCE_LINES);
            style.removeSource(DATA_SOURCE_LABELS);
            style.removeSource(DATA_SOURCE_STOPS);
            // The end-stop image is removed through the native map after validateState, and then
            // each id in imageIds through style.removeImage.
            style.validateState("removeImage");
            ((NativeMapView) style.nativeMap).removeImage("large-stop-end");
            Iterator<String> it = this.imageIds.iterator();
            while (it.hasNext()) {
                style.removeImage(it.next());
            }
        }
        // Cleared in every case so a later attach starts with no tracked images, window or render
        // inputs.
        this.imageIds.clear();
        this.pendingAction = null;
        this.linesSource = null;
        this.renderInfo = null;
    }

    /**
     * Reads zoom, paths and showCaptions now and hands these values to PathRouteRenderJob on the
     * default dispatcher, so later field changes do not reach the running job. enable() runs and
     * the previous job is cancelled before the launch; nothing happens while attachInfo is null.
     */
    public final void scheduleRender() {
        AttachInfo it = this.attachInfo;
        if (it != null) {
            double zoom = it.cameraPosition.zoom;
            List<? extends PathInfo> paths = this.paths;
            boolean showCaptions = this.showCaptions;
            enable();
            Job job = this.renderJob;
            if (job != null) {
                job.cancel(null);
            }
            this.renderJob = BuildersKt.launch(GlobalScope.INSTANCE,
                    Dispatchers.getDefault(), CoroutineStart.DEFAULT, new PathRouteRenderJob(this, paths, showCaptions, zoom, null));
        }
    }

    /**
     * Decides whether camera movement needs a new render. Changed paths (by list equality) or a
     * changed captions flag always trigger one. With the same inputs, only a crossing of zoom 12
     * does: 11.5 to 12.0 renders, 12.0 to 11.9 renders, 12.5 to 13 does not, and an unchanged zoom
     * does not.
     */
    public final void refreshRenderIfZoomCrossed() {
        AttachInfo attachInfo = this.attachInfo;
        if (attachInfo != null) {
            RenderInfo info = this.renderInfo;
            if (info != null) {
                List<? extends PathInfo> paths = this.paths;
                boolean showCaptions = this.showCaptions;
                double zoom = ((double) attachInfo.map.getCameraPosition().zoom);
                boolean same = Objects.equals(info.paths, paths) && info.showCaptions == showCaptions;
                // Re-render when the inputs changed or the zoom crossed level 12 in either direction
                boolean shouldRender = true;
                if (!same) {
                    shouldRender = true;
                } else {
                    double old = info.zoom;

                    if (zoom > old) {
                        shouldRender = old < (double) 12.0f && zoom >= (double) 12.0f;
                    } else if (zoom < old) {
                        shouldRender = old >= (double) 12.0f && zoom < (double) 12.0f;
                    } else {
                        shouldRender = false;
                    }
                }
                if (shouldRender) {
                    // Cleared before rescheduling, so camera events that arrive before renderInfo
                    // is set again skip this check instead of triggering another render.
                    this.renderInfo = null;
                    scheduleRender();
                }
            }
        }
    }

    /**
     * Result of one render: feature collections for lines, labels and stops, plus the key and
     * segment behind each label. Equality and the hash cover all four fields and allow nulls.
     */
    public static final class RenderData {
        public final List<RouteLabelRenderData> pathLabelRenders;
        public final FeatureCollection pathFeatures;
        public final FeatureCollection pathLabelFeatures;
        public final FeatureCollection stopFeatures;

        public RenderData(FeatureCollection pathFeatures,
                          FeatureCollection pathLabelFeatures,
                          FeatureCollection stopFeatures,
                          List<RouteLabelRenderData> labelRenders) {
            this.pathFeatures = pathFeatures;
            this.pathLabelFeatures = pathLabelFeatures;
            this.stopFeatures = stopFeatures;
            this.pathLabelRenders = labelRenders;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof RenderData && Objects.equals(this.pathFeatures, ((RenderData) other).pathFeatures) && Objects.equals(this.pathLabelFeatures, ((RenderData) other).pathLabelFeatures) && Objects.equals(this.stopFeatures, ((RenderData) other).stopFeatures) && Objects.equals(this.pathLabelRenders, ((RenderData) other).pathLabelRenders);
            } else {
                return true;
            }
        }

        public int hashCode() {
            FeatureCollection pathFeatures = this.pathFeatures;
            // Standard 31-multiplier hash over the four fields, where a null field contributes 0.
            int result = (pathFeatures != null ? pathFeatures.hashCode() : 0) * 31;
            FeatureCollection labelFeatures = this.pathLabelFeatures;
            result = (result + (labelFeatures != null ? labelFeatures.hashCode() : 0)) * 31;
            FeatureCollection stopFeatures = this.stopFeatures;
            result = (result + (stopFeatures != null ? stopFeatures.hashCode() : 0)) * 31;
            List<RouteLabelRenderData> labelRenders = this.pathLabelRenders;
            return result + (labelRenders != null ? labelRenders.hashCode() : 0);
        }

        public String toString() {
            StringBuilder builder = new StringBuilder("RenderData(pathFeatures=");
            builder.append(this.pathFeatures);
            builder.append(", pathLabelFeatures=");
            builder.append(this.pathLabelFeatures);
            builder.append(", stopFeatures=");
            builder.append(this.stopFeatures);
            builder.append(", pathLabelRenders=");
            builder.append(this.pathLabelRenders);
            builder.append(")");
            return builder.toString();
        }


    }

    /**
     * Inputs a render was made from, compared later by refreshRenderIfZoomCrossed. equals uses
     * Double.compare on zoom, so NaN equals NaN while 0.0 and -0.0 differ.
     */
    public static final class RenderInfo {
        public final List<PathInfo> paths;
        public final boolean showCaptions;
        public final double zoom;

        public RenderInfo(List<? extends PathInfo> paths, boolean showCaptions, double zoom) {
            // The unchecked cast only widens the static type; the list passed in is kept as it is.
            this.paths = (List<PathInfo>) paths;
            this.showCaptions = showCaptions;
            this.zoom = zoom;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                return other instanceof RenderInfo && Objects.equals(paths, ((RenderInfo) other).paths) && showCaptions == ((RenderInfo) other).showCaptions && Double.compare(zoom, ((RenderInfo) other).zoom) == 0;
            } else {
                return true;
            }
        }

        public int hashCode() {
            List<PathInfo> paths = this.paths;
            int result = ((paths != null ? paths.hashCode() : 0) * 31);
            boolean b = this.showCaptions;
            // A true showCaptions adds 1 before the next multiply, so the two flag values hash
            // differently.
            result = (result + (b ? 1 : 0)) * 31;
            return result + Double.hashCode(this.zoom);
        }

        public String toString() {
            StringBuilder builder = new StringBuilder("RenderInfo(paths=");
            builder.append(paths);
            builder.append(", showCaptions=");
            builder.append(showCaptions);
            builder.append(", zoom=");
            builder.append(zoom);
            builder.append(")");
            return builder.toString();
        }

    }

    /**
     * Pairs a label key with the colored route segment it labels, with value equality over both
     * fields.
     */
    public static final class RouteLabelRenderData {
        public final String key;
        public final PathElement.ColoredRouteSegment segment;

        public RouteLabelRenderData(String key, PathElement.ColoredRouteSegment segment) {
            this.key = key;
            this.segment = segment;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof RouteLabelRenderData) {
                    return Objects.equals(this.key, ((RouteLabelRenderData) other).key) && Objects.equals(this.segment, ((RouteLabelRenderData) other).segment);
                }

                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String key = this.key;
            // Hash combines key and segment with multiplier 31, and null fields count as 0.
            int result = (key != null ? key.hashCode() : 0) * 31;
            PathElement.ColoredRouteSegment segment = this.segment;
            return result + (segment != null ? segment.hashCode() : 0);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("RouteLabelRenderData(key=");
            builder.append(this.key);
            builder.append(", segment=");
            builder.append(this.segment);
            builder.append(")");
            return builder.toString();
        }
    }
}
