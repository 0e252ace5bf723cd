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

/**
 * Base for a layer drawn on the map; it is attached while attachInfo is non-null, and started,
 * enabled and attached are tracked separately.
 */
public abstract class MapOverlay implements MapboxMap.d {
    public AttachInfo attachInfo;
    public boolean enabled;
    public final OverlayHost host;
    public boolean started;

    public interface OverlayHost {
        void addLayer(StopPlace stopPlace);

        void addSource(StationPlace stationPlace);

        InfoWindowManager getDelegate();

        void removeSource(Vehicle vehicle);

        void setInteractive(boolean interactive);
    }

    /**
     * Per-attachment state; camera position and visible bounds are refreshed on each camera move,
     * the rest stays fixed.
     */
    public static final class AttachInfo {
        public final Context context;
        public CameraPosition cameraPosition;
        public final MapboxMap map;
        public final Style style;
        public LatLngBounds visibleBounds;

        public AttachInfo(Context context, MapView mapView, MapboxMap mapboxMap, Style mapStyle, CameraPosition cameraPosition, LatLngBounds latLngBounds) {
            Intrinsics.e(context, "context");
            Intrinsics.e(mapView, "mapView");
            Intrinsics.e(mapboxMap, "map");
            Intrinsics.e(mapStyle, "style");
            Intrinsics.e(cameraPosition, "currentCameraPosition");
            Intrinsics.e(latLngBounds, "currentVisibleBounds");
            this.context = context;
            this.map = mapboxMap;
            this.style = mapStyle;
            this.cameraPosition = cameraPosition;
            this.visibleBounds = latLngBounds;
        }
    }

    public MapOverlay(OverlayHost overlayHost) {
        Intrinsics.e(overlayHost, "parent");
        this.host = overlayHost;
    }

    public abstract void onAttach(AttachInfo attachInfo);

    public void onCameraUpdate(AttachInfo attachInfo) {
        Intrinsics.e(attachInfo, "attachInfo");
    }

    public abstract void onDetach(AttachInfo attachInfo);

    public boolean onFeatureClick(Feature feature) {
        Intrinsics.e(feature, "feature");
        return false;
    }

    public boolean onFeatureLongPress(Feature feature) {
        Intrinsics.e(feature, "feature");
        return false;
    }

    public void onStart(AttachInfo attachInfo) {
        Intrinsics.e(attachInfo, "attachInfo");
    }

    public void onStop(AttachInfo attachInfo) {
        Intrinsics.e(attachInfo, "attachInfo");
    }

    /**
     * Only a real change reaches the host, so repeated calls do not toggle interactivity again.
     */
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

    public List<String> getLayerIds() {
        return u.q.h_2.e_3;
    }

    public final boolean isAttached() {
        return this.attachInfo != null;
    }

    // Stores the current camera position and visible bounds, then notifies the overlay.
    @Override
    public void a() {
        // Camera callbacks that arrive after detach find attachInfo null and are ignored.
        AttachInfo attachInfo = this.attachInfo;
        if (attachInfo != null) {
            CameraPosition cameraPosition = attachInfo.map.getCameraPosition();
            Intrinsics.d(cameraPosition, "attachInfo.map.cameraPosition");
            Intrinsics.e(cameraPosition, "<set-?>");
            attachInfo.cameraPosition = cameraPosition;
            Projection projection = attachInfo.map.projection;
            Intrinsics.d(projection, "attachInfo.map.projection");
            LatLngBounds latLngBounds = projection.getVisibleRegion().latLngBounds;
            Intrinsics.d(latLngBounds, "attachInfo.map.projectio…isibleRegion.latLngBounds");
            Intrinsics.e(latLngBounds, "<set-?>");
            attachInfo.visibleBounds = latLngBounds;
            // Fields are updated before the hook so onCameraUpdate sees the new camera and bounds.
            onCameraUpdate(attachInfo);
        }
    }

    /**
     * Throws if not attached; after it returns the overlay is also disabled.
     */
    public final void detach() {
        if (isAttached()) {
            AttachInfo attachInfo = this.attachInfo;
            Intrinsics.checkNotNull(attachInfo);
            MapboxMap mapboxMap = attachInfo.map;
            // Stop receiving camera callbacks from the map.
            q.k.b.q.g cameraEvents = mapboxMap.e;
            if (cameraEvents.j.contains(this)) {
                cameraEvents.j.remove(this);
            }
            AttachInfo current = this.attachInfo;
            Intrinsics.checkNotNull(current);
            onDetach(current);
            // Cleared only after onDetach, so the hook still sees the state it is leaving.
            this.attachInfo = null;
            disable();
            return;
        }
        throw new AssertionError("Not attached to a map");
    }

    /**
     * Throws if not attached; started is set before onStart runs.
     */
    public final void start() {
        if (isAttached()) {
            AttachInfo attachInfo = this.attachInfo;
            Intrinsics.checkNotNull(attachInfo);
            this.started = true;
            onStart(attachInfo);
            CameraPosition cameraPosition = attachInfo.map.getCameraPosition();
            Intrinsics.d(cameraPosition, "attachInfo.map.cameraPosition");
            // If the camera moved while stopped, the stored state is refreshed once so the overlay
            // catches up.
            if (!Intrinsics.areEqual(cameraPosition, attachInfo.cameraPosition)) {
                a();
                return;
            }
            return;
        }
        throw new AssertionError("Not attached to a map");
    }

    /**
     * Throws if not attached; started stays true while onStop runs.
     */
    public final void stop() {
        if (isAttached()) {
            AttachInfo attachInfo = this.attachInfo;
            Intrinsics.checkNotNull(attachInfo);
            onStop(attachInfo);
            this.started = false;
            return;
        }
        throw new AssertionError("Not attached to a map");
    }
}
