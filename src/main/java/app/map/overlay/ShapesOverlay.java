/*
 * Draws transit route shapes as a Mapbox line layer fed by a GeoJSON source, with the actual
 * geometry built off the main thread by a ShapesRenderPass coroutine. onAttach registers the
 * source and layer and starts the first render. renderAsync cancels any running pass and launches
 * a new one with a snapshot of visibility and zoom. onCameraUpdate calls reRenderIfNeeded while
 * visible, which compares pendingInfo with the current camera and re-renders only when visibility
 * changed or the zoom crossed one of the recorded thresholds. onDetach removes the style objects
 * and clears the shared render state.
 */
package app.map.overlay;

import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import hu.torsalor.menetrend.App;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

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


import transit.impl.vegas.Database;
import transit.model.views.Polyline;

public final class ShapesOverlay extends MapOverlay {
    /**
     * Taken from the application instance once, at construction, and shared by all later queries.
     */
    public final Database database;
    public final Lazy allShapes;

    public boolean visible = true;
    public GeoJsonSource shapeSource;
    public RenderInfo pendingInfo;
    public Job renderJob;

    public ShapesOverlay(OverlayHost host) {
        super(host);

        database = App.getInstance().database;
        // The shape array is loaded from the database only on the first getValue call and cached
        // afterwards; Kotlin's default lazy mode is synchronized, so concurrent first reads still
        // load it once.
        allShapes = LazyKt.lazy(new Function0<Polyline[]>() {
            @Override
            public Polyline[] invoke() {
                // The native query needs the database's handle, so the database object is read
                // once and used for both the call and its argument.
                Database database = ShapesOverlay.this.database;
                return database.getAllShapesImpl(database.handle);
            }
        });
    }

    @Override
    public void onAttach(AttachInfo attachInfo) {
        // The id "x-data-shapes" must match the layer's source id below and the id removed in
        // onDetach.
        GeoJsonSource source = new GeoJsonSource("x-data-shapes");
        attachInfo.style.addSource(source);
        this.shapeSource = source;
        Layer l = new LineLayer("x-layer-shapes", "x-data-shapes");
        // A feature is drawn only when its "z" property is at most the current zoom, so each
        // feature carries the lowest zoom at which it appears; for example z=12 hides it at zoom
        // 11.9 and shows it at 12.0.
        Expression filter = Expression.lte(
                Expression.get("z"),
                Expression.zoom()
        );
        ((LineLayer) l).setFilter(filter);
        // Colour and width come per feature from the "c" and "w" properties, so one layer can draw
        // lines of different styles.
        l.setProperties(
                PropertyFactory.lineColor(Expression.toColor(Expression.get("c"))),
                PropertyFactory.lineWidth(Expression.get("w")));
        util.AppExtensionsKt.insertLayer(attachInfo.style, l);
        // The first render starts as soon as the layer exists, without waiting for a camera move.
        this.renderAsync();
    }

    @Override
    public void onDetach(AttachInfo attachInfo) {
        // Removal is done only on a fully loaded style; otherwise the layer and source are left in
        // place, but the fields below are still cleared.
        if (attachInfo.style.isFullyLoaded()) {
            attachInfo.style.removeLayer("x-layer-shapes");
            attachInfo.style.removeSource("x-data-shapes");
        }

        this.shapeSource = null;
        // With pendingInfo null, reRenderIfNeeded returns early, so no comparison is made against
        // a render from the previous attachment.
        this.pendingInfo = null;
    }

    public final void renderAsync() {
        // Rendering is skipped entirely while the overlay is not attached.
        final AttachInfo attachInfo = this.attachInfo;
        if (attachInfo != null) {
            // Zoom and visibility are copied into locals so the background pass works on a fixed
            // snapshot even if the fields change while it runs.
            double zoom = attachInfo.cameraPosition.zoom;
            boolean visible = this.visible;
            this.enable();
            // cancel the previous render before starting a new one
            Job currentJob = this.renderJob;
            if (currentJob != null) {
                currentJob.cancel(null);
            }

            // The coroutine runs in GlobalScope on the default dispatcher, so it is not tied to
            // any lifecycle; cancelling renderJob here is the only way a previous pass is stopped.
            this.renderJob = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ShapesRenderPass(this, visible, zoom, null));
        }
    }

    /**
     * Decides whether the last render is stale. Example with info.zoom 11.5 and thresholds [10,
     * 12, 14]: zooming in to 12.3 crosses 12 and re-renders; zooming out to 9.8 crosses 10 and
     * re-renders; moving to 11.9 crosses nothing, so nothing happens.
     */
    public final void reRenderIfNeeded() {
        final AttachInfo attachInfo = this.attachInfo;
        if (attachInfo != null) {
            RenderInfo info = this.pendingInfo;
            // No recorded render means nothing to compare against, so the method does nothing.
            if (info != null) {
                boolean visible = this.visible;
                double zoom = attachInfo.map.getCameraPosition().zoom;
                boolean refresh;
                // Any change in visibility forces a re-render, regardless of zoom.
                if (info.visible == visible) {
                    if (zoom > info.zoom) {
                        // zoomed in past one of the thresholds
                        List<Integer> thresholds = info.zoomThresholds;
                        // An empty threshold list can never be crossed, so it yields no refresh.
                        if (thresholds instanceof Collection && ((Collection) thresholds).isEmpty()) {
                            refresh = false;
                        } else {
                            Iterator<Integer> iterator = thresholds.iterator();

                            while (true) {
                                if (!iterator.hasNext()) {
                                    refresh = false;
                                    break;
                                }

                                int threshold = ((Number) iterator.next()).intValue();
                                // Zooming in counts as a crossing only if the old zoom was below
                                // the threshold and the new zoom has reached it.
                                if (info.zoom < (double) threshold && zoom >= (double) threshold) {
                                    refresh = true;
                                    break;
                                }
                            }
                        }
                    } else if (zoom < info.zoom) {
                        // zoomed out past one of the thresholds
                        List<Integer> thresholds = info.zoomThresholds;
                        if (thresholds instanceof Collection && ((Collection) thresholds).isEmpty()) {
                            refresh = false;
                        } else {
                            Iterator<Integer> iterator = thresholds.iterator();

                            while (true) {
                                if (!iterator.hasNext()) {
                                    refresh = false;
                                    break;
                                }

                                int threshold = ((Number) iterator.next()).intValue();
                                // Zooming out counts as a crossing only if the old zoom was at or
                                // above the threshold and the new zoom is now below it.
                                if (info.zoom >= (double) threshold && zoom < (double) threshold) {
                                    refresh = true;
                                    break;
                                }
                            }
                        }
                    } else {
                        // An unchanged zoom never needs a new render.
                        refresh = false;
                    }
                } else {
                    refresh = true;
                }

                if (refresh) {
                    // pendingInfo is cleared before rendering, so further camera updates do not
                    // start another render until a new RenderInfo is stored.
                    this.pendingInfo = null;
                    this.renderAsync();
                }

            }
        }
    }

    @Override
    public List<String> getLayerIds() {
        return CollectionsKt.listOf("x-layer-shapes");
    }

    @Override
    public void onCameraUpdate(AttachInfo attachInfo) {
        // Camera moves are ignored while hidden, so no re-render is started then.
        if (this.visible) {
            this.reRenderIfNeeded();
        }

    }

    /**
     * Records the parameters a render was made with: visibility, zoom and the integer zoom levels
     * at which its output changes. Equality compares zoom with Double.compare, so NaN equals NaN
     * and 0.0 differs from -0.0.
     */
    public static final class RenderInfo {
        public final boolean visible;
        public final double zoom;
        public final List<Integer> zoomThresholds;

        public RenderInfo(boolean visible, double zoom, List<Integer> zoomThresholds) {
            super();
            this.visible = visible;
            this.zoom = zoom;
            this.zoomThresholds = zoomThresholds;
        }

        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof RenderInfo) {
                    RenderInfo other = (RenderInfo) o;
                    if (this.visible == other.visible && Double.compare(this.zoom, other.zoom) == 0 && Intrinsics.areEqual(this.zoomThresholds, other.zoomThresholds)) {
                        return true;
                    }

                    return false;
                }

                return false;
            } else {
                return true;
            }
        }

        public int hashCode() {
            int visibleHash = this.visible ? 1 : 0;
            // Combines the fields with the usual multiplier of 31, matching equals so that equal
            // instances hash alike; a null threshold list contributes 0.
            int result = (visibleHash * 31 + Double.hashCode(this.zoom)) * 31;
            List<Integer> thresholds = this.zoomThresholds;
            return result + (thresholds != null ? thresholds.hashCode() : 0);
        }

        public String toString() {
            return "RenderInfo(visible=" + this.visible + ", zoom=" + this.zoom + ", zoomThresholds=" + this.zoomThresholds + ")";
        }
    }

    /**
     * Wraps the feature collection produced by a render; equality and hashing delegate to the
     * collection and accept null.
     */
    public static final class RenderData {
        public final FeatureCollection features;

        public RenderData(FeatureCollection features) {
            super();
            this.features = features;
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

        public int hashCode() {
            FeatureCollection features = this.features;
            return features != null ? features.hashCode() : 0;
        }

        public String toString() {
            return "RenderData(features=" + this.features + ")";
        }
    }

    /**
     * Pairs a render's features with the RenderInfo they were produced from; equality requires
     * both parts to be equal.
     */
    public static final class RenderResult {
        public final RenderData data;
        public final RenderInfo info;

        public RenderResult(RenderData data, RenderInfo info) {
            super();
            this.data = data;
            this.info = info;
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

        public int hashCode() {
            RenderData data = this.data;
            int result = (data != null ? data.hashCode() : 0) * 31;
            RenderInfo info = this.info;
            return result + (info != null ? info.hashCode() : 0);
        }

        public String toString() {
            return "RenderResult(data=" + this.data + ", info=" + this.info + ")";
        }
    }
}
