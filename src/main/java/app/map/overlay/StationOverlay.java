/*
 * Shows transit stations as a Mapbox symbol layer and opens an info window when a station is
 * tapped. onAttach registers a GeoJSON source, the station icon and the layer, then renderAsync
 * cancels any running pass and launches a StationsRenderPass coroutine with visibility, zoom and
 * an area derived from the visible bounds. While visible, onCameraUpdate calls reRenderIfNeeded,
 * which re-renders when visibility changed, when the zoom crossed 15, or when the view moved
 * outside the recorded bounds. It also closes the open callout at zoom 15 and above, or below the
 * tapped feature's minimum zoom. Taps resolve the feature's "di" property to an index into the
 * lazily loaded station array.
 */
package app.map.overlay;

import android.graphics.BitmapFactory;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;

import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;

import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import app.analytics.AnalyticsManager;


import app.map.infowindow.DismissListener;
import app.map.infowindow.InfoWindow;
import app.map.infowindow.InfoWindowManager;
import app.map.infowindow.InfoWindowOptions;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeStation;

public final class StationOverlay extends MapOverlay {
    public final Database database;
    
    /**
     * Both lazies query the database only on their first getValue call and cache the result;
     * stations is indexed by the features' "di" property in onFeatureClick.
     */
    public final Lazy stopCount = LazyKt.lazy(new Function0<Integer>() {
        @Override
        public Integer invoke() {
            return StationOverlay.this.database.getStopsCount();
        }
    }); // transit.impl.vegas.Database.getStopsCount
    public final Lazy stations = LazyKt.lazy(new Function0<NativeStation[]>() {
        @Override
        public NativeStation[] invoke() {
            return StationOverlay.this.database.getStations();
        }
    }); // transit.impl.vegas.Database.getStations
    
    /**
     * Starts false, so onCameraUpdate does nothing until setVisible(true) is called.
     */
    public boolean visible;
    public Job renderJob;
    public RenderInfo pendingInfo;
    public GeoJsonSource stationSource;
    /**
     * The info window opened by the last tap, or null when none is shown; it is closed by camera
     * checks and by hiding the overlay.
     */
    public InfoWindow activeCallout;
    /**
     * The "z" value of the last tapped feature; zooming below it closes the callout, since the
     * layer filter no longer shows that feature.
     */
    public double minZoom;
    
    public StationOverlay(OverlayHost host) {
        super(host);
        
        this.database = App.getInstance().database;
    }
    
    @Override
    public void onAttach(AttachInfo attachInfo) {
        GeoJsonOptions geoJsonOptions = new GeoJsonOptions();
        // The Mapbox "maxzoom" source option limits tile generation to zoom 14; higher zooms reuse
        // those tiles.
        geoJsonOptions.put("maxzoom", 14);
        GeoJsonSource source = new GeoJsonSource("x-data-stations", geoJsonOptions);
        attachInfo.style.addSource(source);
        this.stationSource = source;
        // The bitmap is registered under "station", the name used by iconImage below and removed
        // in onDetach; the false argument means it is not an SDF icon.
        attachInfo.style.addImage(
                "station",
                BitmapFactory.decodeResource(attachInfo.context.getResources(), R.drawable.ic_map_station),
                false);
        
        SymbolLayer layer = new SymbolLayer("x-layer-stations", "x-data-stations");
        // nextAfter gives the largest float below 15, matching the 15.0 boundary used by the
        // callout and re-render checks.
        layer.setMaxZoom(Math.nextAfter(15.0F, Double.NEGATIVE_INFINITY)); // hidden from zoom 15 on
        layer.setFilter(  // subset based on (min) zoom level
                Expression.lte(
                        Expression.get("z"),
                        Expression.zoom()));
        // Overlap and ignore-placement flags make every station icon draw even when icons collide,
        // and keep icons from blocking other symbols.
        layer.setProperties(
                PropertyFactory.iconAllowOverlap(true),
                PropertyFactory.textAllowOverlap(true),
                PropertyFactory.iconIgnorePlacement(true),
                PropertyFactory.textIgnorePlacement(true),
                PropertyFactory.iconImage("station"),
                PropertyFactory.iconAnchor("center"),
                PropertyFactory.iconSize(Expression.interpolate(
                        Expression.exponential(0.5f),
                        Expression.zoom(),
                        new Expression.Stop(8.0f, 0.5f),
                        new Expression.Stop(11.0f, 0.66f),
                        new Expression.Stop(14.0f, 0.8f),
                        new Expression.Stop(15.0f, 1.0f))));
        // Unlike the shapes overlay, the layer is added with the style's plain addLayer.
        attachInfo.style.addLayer(layer);
        
        this.renderAsync();
    }
    
    @Override
    public List<String> getLayerIds() {
        return CollectionsKt.listOf("x-layer-stations");
    }
    
    @Override
    public boolean onFeatureClick(Feature feature) {
        AnalyticsManager.instance.logMarkerClick("station");
        // A clicked feature must carry numeric "di" and "z" properties, and "di" must be a valid
        // index into the station array.
        int index = feature.getNumberProperty("di").intValue();
        NativeStation station = ((NativeStation[]) this.stations.getValue())[index];
        this.minZoom = feature.getNumberProperty("z").doubleValue();
        
        // Without an info window manager, no callout is opened and activeCallout becomes null, but
        // the click is still reported as handled.
        final InfoWindowManager manager = this.host.getInfoWindowManager();
        // replaceInfoWindow is given the feature's geometry as the anchor, so only one station
        // callout is open at a time through this overlay.
        this.activeCallout = manager != null
                ? manager.replaceInfoWindow(
                    Objects.requireNonNull(feature.geometry()),
                    new DismissListener() {
                        @Override
                        public void onDismiss() {
                            // When the info window reports a dismissal, the event is logged and
                            // the host receives the station captured from this tap.
                            AnalyticsManager.instance.logInfoWindowClick("station");
                            StationOverlay.this.host.onStationClick(station);
                        }
                    },
                    new InfoWindowOptions(true, 12.0F),
                    new StationViewFactory(station))
                : null;
        return true;
    }
    
    @Override
    public boolean ownsFeature(Feature feature) {
        // Only features whose "magic" property equals the given string are this overlay's own.
        return Intrinsics.areEqual(feature.getStringProperty("magic"), "3q24ez");
    }
    
    @Override
    public void onCameraUpdate(AttachInfo attachInfo) {
        if (!this.visible) {
            return;
        }
        
        this.reRenderIfNeeded();
        // The callout is closed once the layer is hidden at zoom 15, or when the tapped feature is
        // filtered out. For example, a feature with z=12 closes its callout when zoom drops to
        // 11.8.
        if (this.activeCallout != null &&
                (attachInfo.map.getCameraPosition().zoom >= 15.0F
                        || attachInfo.map.getCameraPosition().zoom < this.minZoom)) {
            InfoWindow currentInfoWindow = this.activeCallout;
            if (currentInfoWindow != null) {
                currentInfoWindow.remove();
            }
            
            this.activeCallout = null;
        }
    }
    
    public final void reRenderIfNeeded() {
        AttachInfo attachInfo = this.attachInfo;
        if (attachInfo == null) {
            return;
        }
        
        RenderInfo info = this.pendingInfo;
        if (info == null) {
            return;
        }
        
        boolean visible = this.visible;
        // The live map camera and visible region are read here, while renderAsync uses the zoom
        // and bounds held in attachInfo.
        double zoom = (double) attachInfo.map.getCameraPosition().zoom;
        LatLngBounds bounds = attachInfo.map.getProjection().getVisibleRegion().latLngBounds;
        
        // Re-renders when visibility changed, when the zoom crossed 15 in either direction, or
        // when the recorded bounds report the current view as outside them with a 0.1 margin
        // argument. For example, going from 14.2 to 15.1 crosses 15 and re-renders, while going
        // from 12 to 14 inside the bounds does not.
        boolean refresh = info.visible != visible
                || zoom > info.zoom && info.zoom < 15.0F && zoom >= 15.0F
                || zoom < info.zoom && info.zoom >= 15.0F && zoom < 15.0F
                || info.bounds.isOutside(bounds, 0.1);
        if (refresh) {
            // Clearing pendingInfo first makes later camera updates return early until a new
            // RenderInfo is recorded.
            this.pendingInfo = null;
            this.renderAsync();
        }
        
    }
    
    @Override
    public void onDetach(AttachInfo attachInfo) {
        // The style objects are removed only from a fully loaded style; the fields below are
        // cleared in every case.
        if (attachInfo.style.isFullyLoaded()) {
            attachInfo.style.removeLayer("x-layer-stations");
            attachInfo.style.removeSource("x-data-stations");
            attachInfo.style.removeImage("station");
        }
        
        this.activeCallout = null;
        this.stationSource = null;
        this.pendingInfo = null;
    }
    
    /**
     * Each call starts a new render when attached, even if the value is unchanged; hiding the
     * overlay also closes any open callout.
     */
    public final void setVisible(boolean visible) {
        this.visible = visible;
        if (this.isAttached()) {
            this.renderAsync();
        }

        if (!this.visible) {
            InfoWindow currentInfoWindow = this.activeCallout;
            if (currentInfoWindow != null) {
                if (currentInfoWindow != null) {
                    currentInfoWindow.remove();
                }

                this.activeCallout = null;
            }
        }

    }
    
    public final void renderAsync() {
        AttachInfo attachInfo = this.attachInfo;
        if (attachInfo == null) {
            return;
        }
        
        // The area passed to the render pass is derived from the visible bounds with factors 1.75
        // and 0.01, rather than from the exact viewport.
        CenteredBounds bounds = CenteredBounds.fromBounds(
                attachInfo.visibleBounds,
                1.75D,
                0.01D);
        double zoom = (double) attachInfo.cameraPosition.zoom;
        boolean visible = this.visible;

        // Any previous pass is cancelled before the new one is launched in GlobalScope, so only
        // the latest snapshot keeps running.
        this.enable();
        // cancel the previous render before starting a new one
        Job currentJob = this.renderJob;
        if (currentJob != null) {
            currentJob.cancel(null);
        }
        this.renderJob = BuildersKt.launch(
                GlobalScope.INSTANCE,
                Dispatchers.getDefault(),
                CoroutineStart.DEFAULT,
                new StationsRenderPass(this, visible, zoom, bounds, null));
    }
    
    
    /**
     * Records the visibility, zoom and area of a render; reRenderIfNeeded compares against it.
     * Equality uses Double.compare for zoom and a null-tolerant comparison for bounds.
     */
    public static final class RenderInfo {
        public final boolean visible;
        public final double zoom;
        public final CenteredBounds bounds;
        
        public RenderInfo(boolean visible, double zoom, CenteredBounds bounds) {
            super();
            this.visible = visible;
            this.zoom = zoom;
            this.bounds = bounds;
        }
        
        public String toString() {
            return "RenderInfo(visible=" + this.visible + ", zoom=" + this.zoom + ", bounds=" + this.bounds + ")";
        }
        
        /**
         * Combines the fields with the multiplier 31, consistent with equals; a null bounds
         * contributes 0.
         */
        public int hashCode() {
            int visibleHash = this.visible ? 1 : 0;
            int result = visibleHash * 31 + Double.hashCode(this.zoom);
            CenteredBounds bounds = this.bounds;
            int boundsHash;
            if (bounds != null) {
                boundsHash = bounds.hashCode();
            } else {
                boundsHash = 0;
            }
            
            return result * 31 + boundsHash;
        }
        
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof RenderInfo) {
                    RenderInfo other = (RenderInfo) o;
                    if (this.visible == other.visible && Double.compare(this.zoom, other.zoom) == 0 && Intrinsics.areEqual(this.bounds, other.bounds)) {
                        return true;
                    }
                    
                    return false;
                }
                
                return false;
            } else {
                return true;
            }
        }
    }
    
    /**
     * Wraps the station features produced by a render; equality and hashing delegate to the
     * collection and accept null.
     */
    public static final class RenderData {
        public final FeatureCollection features;
        
        public RenderData(FeatureCollection features) {
            super();
            this.features = features;
        }
        
        public String toString() {
            return "RenderData(features=" + this.features + ")";
        }
        
        public int hashCode() {
            FeatureCollection features = this.features;
            return features != null ? features.hashCode() : 0;
        }
        
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof RenderData) {
                    RenderData other = (RenderData) o;
                    if (Intrinsics.areEqual(this.features, other.features)) {
                        return true;
                    }
                    
                    return false;
                }
                
                return false;
            } else {
                return true;
            }
        }
    }
    
    /**
     * Pairs a render's features with the RenderInfo they were computed from; both must be equal
     * for two results to be equal.
     */
    public static final class RenderResult {
        public final RenderData data;
        
        public final RenderInfo info;
        
        public RenderResult(RenderData data, RenderInfo info) {
            super();
            this.data = data;
            this.info = info;
        }
        
        public String toString() {
            return "RenderResult(data=" + this.data + ", info=" + this.info + ")";
        }
        
        public int hashCode() {
            RenderData data = this.data;
            int dataHash = data != null ? data.hashCode() : 0;
            RenderInfo info = this.info;
            return dataHash * 31 + (info != null ? info.hashCode() : 0);
        }
        
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof RenderResult) {
                    RenderResult other = (RenderResult) o;
                    if (Intrinsics.areEqual(this.data, other.data) && Intrinsics.areEqual(this.info, other.info)) {
                        return true;
                    }
                    
                    return false;
                }
                
                return false;
            } else {
                return true;
            }
        }
    }
}
