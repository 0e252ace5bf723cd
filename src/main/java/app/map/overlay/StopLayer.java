/*
 * Draws transit stops as a Mapbox symbol layer fed by a GeoJSON source, and opens a stop popup
 * when a stop is tapped. onAttach registers the source, four icon images and the layer, then calls
 * renderStops. renderStops takes a snapshot of the visibility state and launches a background
 * StopsRenderPass, cancelling any earlier one. Camera moves go through onCameraUpdate to
 * refreshIfStale, which compares the current state with renderInfo and re-renders only when
 * something relevant has changed. A tapped feature is matched back to a NativeStop from the lazily
 * loaded stop list, and its popup closes once zoom falls below that feature's "z" value.
 */
package app.map.overlay;

import android.graphics.BitmapFactory;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.NativeMapView;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import app.analytics.AnalyticsManager;
import app.map.infowindow.DismissListener;
import app.map.infowindow.InfoWindow;
import app.map.infowindow.InfoWindowManager;
import app.map.infowindow.InfoWindowOptions;
import app.transit.id.StopId;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;

import java.util.Collection;
import java.util.List;

import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.PaintPropertyValue;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeStop;

import kotlin.jvm.internal.Intrinsics;

public final class StopLayer extends MapOverlay {
    /**
     * Writing this field directly triggers no render. setActive re-renders at once, while a direct
     * write is noticed only by the next refreshIfStale, which compares it with
     * renderInfo.allStopsVisible.
     */
    public boolean active;
    /**
     * Like ignoredStopIds, this is captured by renderStops and compared by equality in
     * refreshIfStale, so a replacement collection takes effect at the next render or camera
     * update.
     */
    public Collection<StopId> alwaysVisibleStopIds = EmptySet.INSTANCE;
    public final Database database;
    public Collection<StopId> ignoredStopIds = EmptySet.INSTANCE;
    /**
     * Handle of the last launched render pass; renderStops cancels it before starting a new one,
     * so a superseded pass is asked to stop.
     */
    public Job renderJob;
    /**
     * Inputs of the last render. While this is null, refreshIfStale does nothing, and
     * refreshIfStale clears it before re-rendering.
     */
    public RenderInfo renderInfo;
    /**
     * Popup opened by onFeatureClick. It is removed when zoom drops below selectZoom or on
     * setActive(false), and it is cleared on detach.
     */
    public InfoWindow popupHandle;
    public double selectZoom; //zoom level to keep popupHandle visible
    /**
     * Null until onAttach runs and null again after onDetach.
     */
    public GeoJsonSource stopSource;
    /**
     * All stops, loaded from the database once, on the first getValue; onFeatureClick searches
     * this array.
     */
    public final Lazy<NativeStop[]> stops;

    /**
     * Initializer for stops; it runs database.getAllStops on whichever thread first reads the lazy
     * value.
     */
    final class StopsSupplier extends Lambda<NativeStop[]> implements Function0<NativeStop[]> {

        StopsSupplier() {
            super(0);
        }

        @Override
        public NativeStop[] invoke() {
            return StopLayer.this.database.getAllStops();
        }
    }

    /**
     * Takes the database from the App singleton; loading the stops is deferred until stops is
     * first used.
     */
    public StopLayer(OverlayHost overlayHost) {
        super(overlayHost);
        Intrinsics.checkNotNullParameter(overlayHost, "parent");
        App app = App.getInstance();
        Intrinsics.checkNotNullExpressionValue(app, "App.getInstance()");
        this.database = app.database;
        this.stops = LazyKt.lazy(new StopsSupplier());
    }

    /**
     * The single layer id that onAttach adds and onDetach removes.
     */
    @Override // app.map.overlay.MapOverlay
    public List<String> getLayerIds() {
        return CollectionsKt.listOf("x-layer-stops");
    }

    /**
     * Everything is created under fixed string ids that onDetach removes by the same strings, so
     * the ids here and there must stay in step.
     */
    @Override // app.map.overlay.MapOverlay
    public void onAttach(AttachInfo attachInfo) {
        Intrinsics.checkNotNullParameter(attachInfo, "attachInfo");
        GeoJsonSource geoJsonSource = new GeoJsonSource("x-data-stops");
        attachInfo.style.addSource(geoJsonSource);
        this.stopSource = geoJsonSource;
        attachInfo.style.addImage("stop", BitmapFactory.decodeResource(attachInfo.context.getResources(), R.drawable.ic_map_stop), false);
        attachInfo.style.addImage("stop-dot", BitmapFactory.decodeResource(attachInfo.context.getResources(), R.drawable.ic_map_stop_dot), false);
        attachInfo.style.addImage("large-stop", BitmapFactory.decodeResource(attachInfo.context.getResources(), R.drawable.ic_map_stop_big), false);
        attachInfo.style.addImage("large-stop-dot", BitmapFactory.decodeResource(attachInfo.context.getResources(), R.drawable.ic_map_stop_big_dot), false);
        SymbolLayer symbolLayer = new SymbolLayer("x-layer-stops", "x-data-stops");
        // A feature shows only when its "z" property is at most the current zoom. For example, a
        // stop with z 14 appears from zoom 14 upward; onFeatureClick stores that same value in
        // selectZoom.
        symbolLayer.setFilter(Expression.lte(Expression.get("z"), Expression.zoom()));
        PropertyValue<?>[] properties = new PropertyValue<?>[9];
        // The overlap and ignore-placement flags keep every stop icon drawn, even where icons
        // collide.
        properties[0] = PropertyFactory.iconAllowOverlap(Boolean.TRUE);
        properties[1] = PropertyFactory.textAllowOverlap(Boolean.TRUE);
        properties[2] = PropertyFactory.iconIgnorePlacement(Boolean.TRUE);
        properties[3] = PropertyFactory.textIgnorePlacement(Boolean.TRUE);
        properties[4] = PropertyFactory.iconAnchor("center");
        // icon picked from the feature's "o" and "x" properties
        properties[5] = PropertyFactory.iconImage(Expression.match(Expression.get("o"), new Expression.ExpressionLiteral(-1),
                Expression.match(Expression.get("x"), new Expression.ExpressionLiteral(1), new Expression.ExpressionLiteral("large-stop-dot"), new Expression.ExpressionLiteral("stop-dot")),
                Expression.match(Expression.get("x"), new Expression.ExpressionLiteral(1), new Expression.ExpressionLiteral("large-stop"), new Expression.ExpressionLiteral("stop"))));
        properties[6] = PropertyFactory.iconRotationAlignment("map");
        // Rotation follows the icon choice. When "o" is -1, the dot image is used with no
        // rotation; otherwise the plain image is rotated by the value of "o", aligned to the map
        // so it turns with the map. An "x" of 1 picks the large variant of either image.
        properties[7] = PropertyFactory.iconRotate(Expression.match(Expression.get("o"), new Expression.ExpressionLiteral(-1), new Expression.ExpressionLiteral(0), Expression.get("o")));
        // Features whose "u" equals 1 draw at 0.6 opacity; all others draw fully opaque.
        properties[8] = new PaintPropertyValue<>("icon-opacity", Expression.match(Expression.get("u"), new Expression.ExpressionLiteral(1), new Expression.ExpressionLiteral(0.6f), new Expression.ExpressionLiteral(1.0f)));
        symbolLayer.setProperties(properties);
        attachInfo.style.addLayer(symbolLayer);
        renderStops();
    }

    /**
     * Does nothing while inactive. Otherwise it may re-render, then closes the popup once zoom
     * drops below the tapped stop's "z". For example, selectZoom 14 and camera zoom 13.5 remove
     * the popup, since that stop's icon is now filtered out.
     */
    @Override // app.map.overlay.MapOverlay
    public void onCameraUpdate(AttachInfo attachInfo) {
        Intrinsics.checkNotNullParameter(attachInfo, "attachInfo");
        if (this.active) {
            refreshIfStale();
            if (this.popupHandle != null && attachInfo.map.getCameraPosition().zoom < this.selectZoom) {
                InfoWindow infoWindow = this.popupHandle;
                if (infoWindow != null) {
                    infoWindow.remove();
                }
                this.popupHandle = null;
            }
        }
    }

    /**
     * Style objects are removed only when the style is fully loaded, but the fields are cleared
     * either way, so a later refreshIfStale finds no renderInfo and skips. Each image is removed
     * on the native map after a validateState call.
     */
    @Override // app.map.overlay.MapOverlay
    public void onDetach(AttachInfo attachInfo) {
        Intrinsics.checkNotNullParameter(attachInfo, "attachInfo");
        Style style = attachInfo.style;
        if (style.fullyLoaded) {
            style.removeLayer("x-layer-stops");
            attachInfo.style.removeSource("x-data-stops");
            attachInfo.style.validateState("removeImage");
            ((NativeMapView) attachInfo.style.nativeMap).removeImage("stop");
            attachInfo.style.validateState("removeImage");
            ((NativeMapView) attachInfo.style.nativeMap).removeImage("stop-dot");
            attachInfo.style.validateState("removeImage");
            ((NativeMapView) attachInfo.style.nativeMap).removeImage("large-stop");
            attachInfo.style.validateState("removeImage");
            ((NativeMapView) attachInfo.style.nativeMap).removeImage("large-stop-dot");
        }
        this.popupHandle = null;
        this.stopSource = null;
        this.renderInfo = null;
    }

    /**
     * Rebuilds the StopId from "fid" and "eid", where a missing property fails the not-null check,
     * and scans the stop list linearly for the first match. The click is consumed even when no
     * stop matches; popupHandle and selectZoom then stay as they were.
     */
    @Override // app.map.overlay.MapOverlay
    public boolean onFeatureClick(Feature feature) {
        InfoWindow infoWindow;
        Intrinsics.checkNotNullParameter(feature, "feature");
        AnalyticsManager.instance.logMarkerClick("stop");
        String feedId = feature.getStringProperty("fid");
        Intrinsics.checkNotNullExpressionValue(feedId, "feature.getStringProperty(PROP_FEED_ID)");
        String entityId = feature.getStringProperty("eid");
        Intrinsics.checkNotNullExpressionValue(entityId, "feature.getStringProperty(PROP_ENTITY_ID)");
        StopId stopId = new StopId(feedId, entityId);
        NativeStop[] allStops = (NativeStop[]) this.stops.getValue();
        int length = allStops.length;
        NativeStop nativeStop = null;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            NativeStop candidate = allStops[index];
            if (Intrinsics.areEqual(candidate.getStopId(), stopId)) {
                nativeStop = candidate;
                break;
            }
            index++;
        }
        if (nativeStop != null) {
            // Remembers the stop's minimum zoom so onCameraUpdate can close the popup once the
            // stop is filtered out.
            this.selectZoom = feature.getNumberProperty("z").doubleValue();
            InfoWindowManager delegate = host.getInfoWindowManager();
            if (delegate != null) {
                Geometry geometry = feature.geometry();
                Intrinsics.checkNotNull(geometry);
                Intrinsics.checkNotNullExpressionValue(geometry, "feature.geometry()!!");
                final NativeStop selectedStop = nativeStop;
                // Replaces any open popup. When its listener fires, the click is logged and the
                // host is told which stop was chosen.
                infoWindow = delegate.replaceInfoWindow(geometry, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        AnalyticsManager.instance.logInfoWindowClick("stop");
                        host.onStopClick(selectedStop);
                    }
                }, new InfoWindowOptions(true, 12.0f), new StopViewFactory(nativeStop));
            } else {
                // With no info window manager, the handle becomes null and any earlier reference
                // is dropped.
                infoWindow = null;
            }
            this.popupHandle = infoWindow;
        }
        return true;
    }

    @Override // app.map.overlay.MapOverlay
    public boolean ownsFeature(Feature feature) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        // Only features carrying this layer's marker value are its own.
        return Intrinsics.areEqual(feature.getStringProperty("magic"), "m8bce1");
    }

    /**
     * Skips all work when detached or before any render has recorded renderInfo.
     */
    public final void refreshIfStale() {
        AttachInfo attachInfo = this.attachInfo;
        if (attachInfo != null) {
            RenderInfo lastRender = this.renderInfo;
            if (lastRender != null) {
                boolean active = this.active;
                Collection<StopId> alwaysVisible = this.alwaysVisibleStopIds;
                Collection<StopId> ignored = this.ignoredStopIds;
                double zoom = attachInfo.map.getCameraPosition().zoom;
                Projection projection = attachInfo.map.projection;
                Intrinsics.checkNotNullExpressionValue(projection, "attachInfo.map.projection");
                LatLngBounds visibleBounds = projection.getVisibleRegion().latLngBounds;
                boolean needsRender;
                // A change in the active state or in either id collection forces a render,
                // whatever the camera does.
                if (active == lastRender.allStopsVisible && Intrinsics.areEqual(lastRender.alwaysVisibleStopIds, alwaysVisible)
                        && Intrinsics.areEqual(lastRender.ignoredStopIds, ignored)) {
                    // re-render when the zoom crosses 15 in either direction
                    boolean crossedZoom;
                    // For example, a last zoom of 14.5 and a current zoom of 15.2 cross upward,
                    // and 15.0 to 14.9 crosses downward; equal zooms never cross.
                    if (zoom > lastRender.zoom) {
                        crossedZoom = lastRender.zoom < 15.0F && zoom >= 15.0F;
                    } else if (zoom < lastRender.zoom) {
                        crossedZoom = lastRender.zoom >= 15.0F && zoom < 15.0F;
                    } else {
                        crossedZoom = false;
                    }
                    // Below zoom 15, panning alone never re-renders. At 15 or above, a render
                    // follows once the last render's bounds are outside the visible bounds, as
                    // judged by CenteredBounds.isOutside with 0.1.
                    needsRender = crossedZoom || zoom >= 15.0F && lastRender.bounds.isOutside(visibleBounds, 0.1d);
                } else {
                    needsRender = true;
                }
                if (needsRender) {
                    // Cleared first, so refreshIfStale does nothing more until renderInfo is set
                    // again.
                    this.renderInfo = null;
                    renderStops();
                }
            }
        }
    }

    /**
     * Does nothing while detached.
     */
    public final void renderStops() {
        AttachInfo attachInfo = this.attachInfo;
        if (attachInfo != null) {
            // The render area is built from the visible bounds with the factors 1.5 and 0.01;
            // refreshIfStale later tests this CenteredBounds against the view.
            CenteredBounds bounds = CenteredBounds.fromBounds(attachInfo.visibleBounds, 1.5d, 0.01d);
            double zoom = attachInfo.cameraPosition.zoom;
            // Current state is copied into locals and handed to the pass, so later field writes
            // don't change a pass that is already running.
            boolean active = this.active;
            Collection<StopId> alwaysVisible = this.alwaysVisibleStopIds;
            Collection<StopId> ignored = this.ignoredStopIds;
            enable();
            Job job = this.renderJob;
            // Cancelling is only a request; the old coroutine stops at its next cancellation
            // check.
            if (job != null) {
                job.cancel(null);
            }
            // The pass is launched in GlobalScope on the default dispatcher, so it is not tied to
            // the overlay's lifetime and only cancelling renderJob stops it.
            this.renderJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new StopsRenderPass(this, active, alwaysVisible, ignored, zoom, bounds, null));
        }
    }

    /**
     * Value snapshot of one render's inputs. refreshIfStale compares allStopsVisible and the two
     * id collections with the current fields, and compares zoom and bounds with the camera.
     */
    public static final class RenderInfo {
        public final boolean allStopsVisible;
        public final Collection<StopId> alwaysVisibleStopIds;
        public final Collection<StopId> ignoredStopIds;
        public final CenteredBounds bounds;
        public final double zoom;

        public RenderInfo(boolean allStopsVisible, Collection<StopId> alwaysVisibleStopIds, Collection<StopId> ignoredStopIds, CenteredBounds bounds, double zoom) {
            Intrinsics.checkNotNullParameter(alwaysVisibleStopIds, "alwaysVisibleStopIds");
            Intrinsics.checkNotNullParameter(ignoredStopIds, "ignoredStopIds");
            Intrinsics.checkNotNullParameter(bounds, "bounds");
            this.allStopsVisible = allStopsVisible;
            this.alwaysVisibleStopIds = alwaysVisibleStopIds;
            this.ignoredStopIds = ignoredStopIds;
            this.bounds = bounds;
            this.zoom = zoom;
        }

        /**
         * zoom is compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0.
         */
        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof RenderInfo) && this.allStopsVisible == ((RenderInfo) obj).allStopsVisible && Intrinsics.areEqual(this.alwaysVisibleStopIds, ((RenderInfo) obj).alwaysVisibleStopIds) && Intrinsics.areEqual(this.ignoredStopIds, ((RenderInfo) obj).ignoredStopIds) && Intrinsics.areEqual(this.bounds, ((RenderInfo) obj).bounds) && Double.compare(this.zoom, ((RenderInfo) obj).zoom) == 0;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = (this.allStopsVisible ? 1 : 0) * 31;
            Collection<StopId> alwaysVisible = this.alwaysVisibleStopIds;
            result = (result + (alwaysVisible != null ? alwaysVisible.hashCode() : 0)) * 31;
            Collection<StopId> ignored = this.ignoredStopIds;
            result = (result + (ignored != null ? ignored.hashCode() : 0)) * 31;
            CenteredBounds centeredBounds = this.bounds;
            return ((result + (centeredBounds != null ? centeredBounds.hashCode() : 0)) * 31) + Double.hashCode(this.zoom);
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("RenderInfo(allStopsVisible=");
            builder.append(this.allStopsVisible);
            builder.append(", alwaysVisibleStopIds=");
            builder.append(this.alwaysVisibleStopIds);
            builder.append(", ignoredStopIds=");
            builder.append(this.ignoredStopIds);
            builder.append(", bounds=");
            builder.append(this.bounds);
            builder.append(", zoom=");
            builder.append(this.zoom);
            builder.append(")");
            return builder.toString();
        }
    }

    /**
     * Re-renders at once if attached. When deactivating, the popup is removed only if selectZoom
     * is above zero, which holds after a stop with a positive "z" has been tapped.
     */
    public final void setActive(boolean active) {
        this.active = active;
        if (isAttached()) {
            renderStops();
        }
        if (!active) {
            InfoWindow infoWindow = this.popupHandle;
            if (infoWindow != null && this.selectZoom > 0.0d) {
                if (infoWindow != null) {
                    infoWindow.remove();
                }
                this.popupHandle = null;
            }
        }
    }

    /**
     * Wraps a feature collection; equality and hash delegate to that collection.
     */
    public static final class RenderData {
        public final FeatureCollection features;

        public RenderData(FeatureCollection features) {
            Intrinsics.checkNotNullParameter(features, "features");
            this.features = features;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof RenderData) && Intrinsics.areEqual(this.features, ((RenderData) obj).features);
            }
            return true;
        }

        @Override
        public int hashCode() {
            FeatureCollection featureCollection = this.features;
            if (featureCollection != null) {
                return featureCollection.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("RenderData(features=");
            builder.append(this.features);
            builder.append(")");
            return builder.toString();
        }
    }
}
