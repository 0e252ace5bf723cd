/*
 * Base for map overlays driven by an attach, start/stop, detach lifecycle. attach snapshots the
 * map's camera and visible bounds into an AttachInfo, registers the overlay for camera-move events
 * and calls onAttach; each move refreshes that snapshot and calls onCameraUpdate. start and stop
 * call the onStart and onStop hooks and flip the started flag, and start also catches up on a
 * camera change the snapshot missed. detach unregisters, calls onDetach, drops the snapshot and
 * disables interactivity, which enable and disable report to the host. start, stop and detach
 * throw AssertionError unless attached.
 */
package app.map.overlay;

import android.content.Context;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.List;

import app.map.infowindow.InfoWindowManager;
import kotlin.jvm.internal.Intrinsics;
import transit.model.StationPlace;
import transit.model.StopPlace;
import transit.model.Vehicle;

public abstract class MapOverlay implements MapboxMap.OnCameraMoveListener {
    /**
     * Null whenever detached; isAttached tests exactly this, and the same AttachInfo is handed to
     * every hook.
     */
    public AttachInfo attachInfo;
    /**
     * Changed only through enable and disable, which notify the host just on a real change.
     */
    public boolean enabled;
    public final OverlayHost host;
    /**
     * Becomes true before onStart runs and false only after onStop returns.
     */
    public boolean started;

    public interface OverlayHost {
        void onStopClick(StopPlace stopPlace);

        void onStationClick(StationPlace stationPlace);

        InfoWindowManager getInfoWindowManager();

        void onVehicleClick(Vehicle vehicle);

        void setInteractive(boolean interactive);
    }

    /**
     * Camera position and visible bounds are mutable; onCameraMove replaces both on each move,
     * while context, map and style stay fixed for the attachment.
     */
    public static final class AttachInfo {
        public final Context context;
        public CameraPosition cameraPosition;
        public final MapboxMap map;
        public final Style style;
        public LatLngBounds visibleBounds;

        public AttachInfo(Context context, MapView mapView, MapboxMap mapboxMap, Style mapStyle, CameraPosition cameraPosition, LatLngBounds latLngBounds) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(mapView, "mapView");
            Intrinsics.checkNotNullParameter(mapboxMap, "map");
            Intrinsics.checkNotNullParameter(mapStyle, "style");
            Intrinsics.checkNotNullParameter(cameraPosition, "currentCameraPosition");
            Intrinsics.checkNotNullParameter(latLngBounds, "currentVisibleBounds");
            this.context = context;
            this.map = mapboxMap;
            this.style = mapStyle;
            this.cameraPosition = cameraPosition;
            this.visibleBounds = latLngBounds;
        }
    }

    public MapOverlay(OverlayHost overlayHost) {
        Intrinsics.checkNotNullParameter(overlayHost, "parent");
        this.host = overlayHost;
    }

    public abstract void onAttach(AttachInfo attachInfo);

    /**
     * Default no-op hook; runs after the AttachInfo has been refreshed, so overrides read current
     * camera and bounds from it.
     */
    public void onCameraUpdate(AttachInfo attachInfo) {
        Intrinsics.checkNotNullParameter(attachInfo, "attachInfo");
    }

    public abstract void onDetach(AttachInfo attachInfo);

    /**
     * These defaults return false, so the base overlay claims no features and handles no clicks.
     */
    public boolean onFeatureClick(Feature feature) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return false;
    }

    public boolean ownsFeature(Feature feature) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return false;
    }

    public void onStart(AttachInfo attachInfo) {
        Intrinsics.checkNotNullParameter(attachInfo, "attachInfo");
    }

    public void onStop(AttachInfo attachInfo) {
        Intrinsics.checkNotNullParameter(attachInfo, "attachInfo");
    }

    public final void disable() {
        if (this.enabled) {
            this.enabled = false;
            this.host.setInteractive(false);
        }
    }

    public final void enable() {
        if (!this.enabled) {
            this.enabled = true;
            this.host.setInteractive(true);
        }
    }

    /**
     * No layers by default.
     */
    public List<String> getLayerIds() {
        return kotlin.collections.EmptyList.INSTANCE;
    }

    public final boolean isAttached() {
        return this.attachInfo != null;
    }

    // Stores the current camera position and visible bounds, then notifies the overlay.
    @Override
    public void onCameraMove() {
        AttachInfo attachInfo = this.attachInfo;
        if (attachInfo != null) {
            // The listener callback carries no arguments, so the new position is read back from
            // the map.
            CameraPosition cameraPosition = attachInfo.map.getCameraPosition();
            Intrinsics.checkNotNullExpressionValue(cameraPosition, "attachInfo.map.cameraPosition");
            Intrinsics.checkNotNullParameter(cameraPosition, "<set-?>");
            attachInfo.cameraPosition = cameraPosition;
            Projection projection = attachInfo.map.projection;
            Intrinsics.checkNotNullExpressionValue(projection, "attachInfo.map.projection");
            LatLngBounds latLngBounds = projection.getVisibleRegion().latLngBounds;
            Intrinsics.checkNotNullExpressionValue(latLngBounds, "attachInfo.map.projectio…isibleRegion.latLngBounds");
            Intrinsics.checkNotNullParameter(latLngBounds, "<set-?>");
            attachInfo.visibleBounds = latLngBounds;
            onCameraUpdate(attachInfo);
        }
    }

    /**
     * Throws if already attached; the overlay follows the map's camera until detach.
     */
    public final void attach(Context context, MapView mapView, MapboxMap map, Style style) {
        if (isAttached()) {
            throw new AssertionError("Already attached to a map");
        }
        this.attachInfo = new AttachInfo(context, mapView, map, style, map.getCameraPosition(),
                map.getProjection().getVisibleRegion().latLngBounds);
        // This registration is what drives onCameraMove; detach removes it again.
        map.cameraChangeDispatcher.onCameraMove.add(this);
        onAttach(this.attachInfo);
    }

    public final void detach() {
        if (isAttached()) {
            AttachInfo attachInfo = this.attachInfo;
            Intrinsics.checkNotNull(attachInfo);
            MapboxMap mapboxMap = attachInfo.map;
            // Stop receiving camera callbacks from the map.
            com.mapbox.mapboxsdk.maps.CameraChangeDispatcher cameraEvents = mapboxMap.cameraChangeDispatcher;
            if (cameraEvents.onCameraMove.contains(this)) {
                cameraEvents.onCameraMove.remove(this);
            }
            AttachInfo current = this.attachInfo;
            Intrinsics.checkNotNull(current);
            // onDetach runs while attachInfo is still set, so isAttached is true inside it; only
            // afterwards is the snapshot dropped.
            onDetach(current);
            this.attachInfo = null;
            // Leaves the overlay non-interactive; the host hears setInteractive(false) only if it
            // was enabled.
            disable();
            return;
        }
        throw new AssertionError("Not attached to a map");
    }

    public final void start() {
        if (isAttached()) {
            AttachInfo attachInfo = this.attachInfo;
            Intrinsics.checkNotNull(attachInfo);
            this.started = true;
            onStart(attachInfo);
            CameraPosition cameraPosition = attachInfo.map.getCameraPosition();
            Intrinsics.checkNotNullExpressionValue(cameraPosition, "attachInfo.map.cameraPosition");
            // areEqual uses CameraPosition equality; when the map's camera differs from the stored
            // snapshot, onCameraMove refreshes it and calls onCameraUpdate, otherwise nothing more
            // happens.
            if (!Intrinsics.areEqual(cameraPosition, attachInfo.cameraPosition)) {
                onCameraMove();
                return;
            }
            return;
        }
        throw new AssertionError("Not attached to a map");
    }

    public final void stop() {
        if (isAttached()) {
            AttachInfo attachInfo = this.attachInfo;
            Intrinsics.checkNotNull(attachInfo);
            // onStop runs before started is cleared, so overrides still see it as true.
            onStop(attachInfo);
            this.started = false;
            return;
        }
        throw new AssertionError("Not attached to a map");
    }
}
