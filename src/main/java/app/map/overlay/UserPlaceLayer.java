package app.map.overlay;

import android.graphics.BitmapFactory;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import app.analytics.AnalyticsManager;
import app.map.infowindow.InfoWindow;
import app.map.infowindow.InfoWindowManager;
import app.map.infowindow.InfoWindowOptions;

import common.util.AppExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.ArrayList;
import java.util.List;

import q.k.b.f;
import q.k.b.q.f0;
import q.k.b.u.a.a;

import transit.model.Place;

import u.v.c.g;

/**
 * Overlay showing one user place as a marker, drawn only while its "v" property is 1.
 */
public final class UserPlaceLayer extends MapOverlay {
    public Place place;
    public InfoWindow popupHandle;
    public GeoJsonSource source;

    public UserPlaceLayer(OverlayHost overlayHost) {
        super(overlayHost);
        g.e(overlayHost, "parent");
    }

    @Override // app.map.overlay.MapOverlay
    public List<String> getLayerIds() {
        return AppExtensionsKt.listOf("x-layer-user-place");
    }

    @Override // app.map.overlay.MapOverlay
    public void onAttach(AttachInfo attachInfo) {
        g.e(attachInfo, "attachInfo");
        GeoJsonSource geoJsonSource = new GeoJsonSource("x-data-user-place");
        attachInfo.style.e(geoJsonSource);
        this.source = geoJsonSource;
        attachInfo.style.a("place-marker", BitmapFactory.decodeResource(attachInfo.context.getResources(), R.drawable.ic_marker_default), false);
        SymbolLayer symbolLayer = new SymbolLayer("x-layer-user-place", "x-data-user-place");
        // Filter operands: the "v" property and the literal 1.
        a[] expressions = {a.d("v"), new a.a_2(1)};
        f.e("Mbgl-Layer");
        // the filter goes to the native layer as a plain array: "==" followed by the raw operands
        ArrayList<Object> filter = new ArrayList<>();
        filter.add("==");
        for (int index = 0; index < expressions.length; index++) {
            a expression = expressions[index];
            // Literal expressions contribute their raw value and all others their array form, so
            // the native filter receives plain values.
            if (expression instanceof a.e) {
                filter.add(((a.e) expression).a());
            } else {
                filter.add(expression.n());
            }
        }
        symbolLayer.nativeSetFilter(filter.toArray());
        q.k.b.u.b.c[] properties = new q.k.b.u.b.c[6];
        properties[0] = f.H(Boolean.TRUE);
        properties[1] = f.s0(Boolean.TRUE);
        properties[2] = f.J(Boolean.TRUE);
        properties[3] = f.t0(Boolean.TRUE);
        properties[4] = f.L("place-marker");
        properties[5] = f.I("bottom");
        symbolLayer.c(properties);
        attachInfo.style.b(symbolLayer);
        renderPlace();
    }

    @Override // app.map.overlay.MapOverlay
    public void onDetach(AttachInfo attachInfo) {
        g.e(attachInfo, "attachInfo");
        f0 style = attachInfo.style;
        if (style.f) {
            style.k("x-layer-user-place");
            attachInfo.style.l("x-data-user-place");
        }
        this.source = null;
        this.popupHandle = null;
    }

    @Override // app.map.overlay.MapOverlay
    public boolean onFeatureClick(Feature feature) {
        InfoWindow infoWindow;
        g.e(feature, "feature");
        AnalyticsManager.instance.logMarkerClick("other");
        String name = feature.getStringProperty("name");
        String description = feature.getStringProperty("description");
        InfoWindowManager delegate = host.getDelegate();
        if (delegate != null) {
            Geometry geometry = feature.geometry();
            g.c(geometry);
            g.d(geometry, "feature.geometry()!!");
            infoWindow = delegate.showInfoWindow(geometry, name, description, new UserPlaceTapCallback(), new InfoWindowOptions(true, 38.0f));
        } else {
            infoWindow = null;
        }
        this.popupHandle = infoWindow;
        return true;
    }

    @Override // app.map.overlay.MapOverlay
    public boolean onFeatureLongPress(Feature feature) {
        g.e(feature, "feature");
        return g.a(feature.getStringProperty("magic"), "c54w2z");
    }

    public final void renderPlace() {
        if (isAttached()) {
            GeoJsonSource geoJsonSource = this.source;
            if (geoJsonSource != null) {
                Place place = this.place;
                if (place != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("magic", new JsonPrimitive("c54w2z"));
                    // "v" is 1 only when the place is meant to be shown; otherwise the layer
                    // filter hides the feature while it stays in the source.
                    jsonObject.add("v", new JsonPrimitive(Integer.valueOf(AppExtensionsKt.isShownOnMap(place) ? 1 : 0)));
                    jsonObject.add("name", new JsonPrimitive(place.getName()));
                    if (place.getDescription() != null) {
                        jsonObject.add("description", new JsonPrimitive(place.getDescription()));
                    }
                    geoJsonSource.a(Feature.fromGeometry(Point.fromLngLat(place.getLongitude(), place.getLatitude()), jsonObject));
                    return;
                }
                // With no place set, the source is cleared to an empty collection so the previous
                // marker disappears.
                geoJsonSource.b(FeatureCollection.fromFeatures(u.q.h_2.e_3));
            }
        }
    }

    public final void setPlace(Place place) {
        this.place = place;
        if (isAttached()) {
            renderPlace();
        }
        // An open popup is reopened for the new place; a null place closes it.
        if (place != null) {
            if (this.popupHandle != null) {
                showPlacePopup();
            }
        } else {
            InfoWindow infoWindow = this.popupHandle;
            if (infoWindow != null) {
                infoWindow.dismiss();
            }
            this.popupHandle = null;
        }
    }

    /**
     * Opens a popup at the current place with no tap callback; does nothing when no place is set.
     */
    public final void showPlacePopup() {
        InfoWindow infoWindow;
        Place place = this.place;
        if (place != null) {
            InfoWindowManager delegate = host.getDelegate();
            if (delegate != null) {
                infoWindow = delegate.showInfoWindow(Point.fromLngLat(place.getLongitude(), place.getLatitude()), place.getName(), place.getDescription(), null, new InfoWindowOptions(true, 38.0f));
            } else {
                infoWindow = null;
            }
            this.popupHandle = infoWindow;
        }
    }
}
