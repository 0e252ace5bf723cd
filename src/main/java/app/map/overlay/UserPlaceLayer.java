/*
 * Shows one user-chosen Place as a marker on the map, with a titled popup for it. onAttach adds a
 * GeoJSON source, the marker image and a symbol layer, then calls renderPlace. renderPlace writes
 * the place as a single point feature, or an empty collection when there is no place. setPlace
 * stores the place, re-renders, and reopens or closes the popup to match. Tapping the marker opens
 * a popup built from the feature's own properties.
 */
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

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.PropertyValue;
import com.mapbox.mapboxsdk.utils.ThreadUtils;
import kotlin.collections.CollectionsKt;

import hu.torsalor.menetrend.debrecen.R;

import java.util.ArrayList;
import java.util.List;


import transit.model.Place;

import kotlin.jvm.internal.Intrinsics;

public final class UserPlaceLayer extends MapOverlay {
    /**
     * Null means no marker; set it through setPlace so the map is refreshed.
     */
    public Place place;
    public InfoWindow popupHandle;
    public GeoJsonSource source;

    public UserPlaceLayer(OverlayHost overlayHost) {
        super(overlayHost);
        Intrinsics.checkNotNullParameter(overlayHost, "parent");
    }

    @Override // app.map.overlay.MapOverlay
    public List<String> getLayerIds() {
        return CollectionsKt.listOf("x-layer-user-place");
    }

    @Override // app.map.overlay.MapOverlay
    public void onAttach(AttachInfo attachInfo) {
        Intrinsics.checkNotNullParameter(attachInfo, "attachInfo");
        GeoJsonSource geoJsonSource = new GeoJsonSource("x-data-user-place");
        attachInfo.style.addSource(geoJsonSource);
        this.source = geoJsonSource;
        attachInfo.style.addImage("place-marker", BitmapFactory.decodeResource(attachInfo.context.getResources(), R.drawable.ic_marker_default), false);
        SymbolLayer symbolLayer = new SymbolLayer("x-layer-user-place", "x-data-user-place");
        // The filter keeps only features whose "v" is 1. renderPlace sets "v" to 0 for a place
        // without a location, so such a place gets a feature but no visible marker.
        Expression[] expressions = {Expression.get("v"), new Expression.ExpressionLiteral(1)};
        // Checks the calling thread before the raw native filter call below.
        ThreadUtils.checkThread("Mbgl-Layer");
        // the filter goes to the native layer as a plain array: "==" followed by the raw operands
        ArrayList<Object> filter = new ArrayList<>();
        filter.add("==");
        for (int index = 0; index < expressions.length; index++) {
            Expression expression = expressions[index];
            // Literal operands are added as their raw values and all other operands as nested
            // arrays, giving ["==", ["get", "v"], 1].
            if (expression instanceof Expression.ValueExpression) {
                filter.add(((Expression.ValueExpression) expression).toValue());
            } else {
                filter.add(expression.toArray());
            }
        }
        symbolLayer.nativeSetFilter(filter.toArray());
        PropertyValue<?>[] properties = new PropertyValue<?>[6];
        properties[0] = PropertyFactory.iconAllowOverlap(Boolean.TRUE);
        properties[1] = PropertyFactory.textAllowOverlap(Boolean.TRUE);
        properties[2] = PropertyFactory.iconIgnorePlacement(Boolean.TRUE);
        properties[3] = PropertyFactory.textIgnorePlacement(Boolean.TRUE);
        properties[4] = PropertyFactory.iconImage("place-marker");
        // The bottom anchor puts the marker's lower edge on the place's point.
        properties[5] = PropertyFactory.iconAnchor("bottom");
        symbolLayer.setProperties(properties);
        attachInfo.style.addLayer(symbolLayer);
        renderPlace();
    }

    /**
     * Style objects are removed only on a fully loaded style; the fields are cleared either way.
     */
    @Override // app.map.overlay.MapOverlay
    public void onDetach(AttachInfo attachInfo) {
        Intrinsics.checkNotNullParameter(attachInfo, "attachInfo");
        Style style = attachInfo.style;
        if (style.fullyLoaded) {
            style.removeLayer("x-layer-user-place");
            attachInfo.style.removeSource("x-data-user-place");
        }
        this.source = null;
        this.popupHandle = null;
    }

    /**
     * Title and description come from the properties renderPlace wrote; description is null for a
     * place without one. The click is always consumed.
     */
    @Override // app.map.overlay.MapOverlay
    public boolean onFeatureClick(Feature feature) {
        InfoWindow infoWindow;
        Intrinsics.checkNotNullParameter(feature, "feature");
        AnalyticsManager.instance.logMarkerClick("other");
        String name = feature.getStringProperty("name");
        String description = feature.getStringProperty("description");
        InfoWindowManager delegate = host.getInfoWindowManager();
        if (delegate != null) {
            Geometry geometry = feature.geometry();
            Intrinsics.checkNotNull(geometry);
            Intrinsics.checkNotNullExpressionValue(geometry, "feature.geometry()!!");
            infoWindow = delegate.showTitledWindow(geometry, name, description, new UserPlaceTapCallback(), new InfoWindowOptions(true, 38.0f));
        } else {
            infoWindow = null;
        }
        this.popupHandle = infoWindow;
        return true;
    }

    /**
     * Matches the marker value that renderPlace writes into its feature.
     */
    @Override // app.map.overlay.MapOverlay
    public boolean ownsFeature(Feature feature) {
        Intrinsics.checkNotNullParameter(feature, "feature");
        return Intrinsics.areEqual(feature.getStringProperty("magic"), "c54w2z");
    }

    /**
     * Does nothing while detached or before the source exists. With a place, it replaces the
     * source content with one point feature; otherwise it replaces it with an empty collection.
     */
    public final void renderPlace() {
        if (isAttached()) {
            GeoJsonSource geoJsonSource = this.source;
            if (geoJsonSource != null) {
                Place place = this.place;
                if (place != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("magic", new JsonPrimitive("c54w2z"));
                    jsonObject.add("v", new JsonPrimitive(Integer.valueOf(app.util.AppExtensionsKt.hasLocation(place) ? 1 : 0)));
                    jsonObject.add("name", new JsonPrimitive(place.getName()));
                    if (place.getDescription() != null) {
                        jsonObject.add("description", new JsonPrimitive(place.getDescription()));
                    }
                    // Point.fromLngLat takes longitude first.
                    geoJsonSource.setGeoJson(Feature.fromGeometry(Point.fromLngLat(place.getLongitude(), place.getLatitude()), jsonObject));
                    return;
                }
                geoJsonSource.setGeoJson(FeatureCollection.fromFeatures(kotlin.collections.EmptyList.INSTANCE));
            }
        }
    }

    /**
     * If a popup was open, it is reopened for the new place, and clearing the place closes it. No
     * popup is opened when none was showing.
     */
    public final void setPlace(Place place) {
        this.place = place;
        if (isAttached()) {
            renderPlace();
        }
        if (place != null) {
            if (this.popupHandle != null) {
                showPlacePopup();
            }
        } else {
            InfoWindow infoWindow = this.popupHandle;
            if (infoWindow != null) {
                infoWindow.remove();
            }
            this.popupHandle = null;
        }
    }

    /**
     * Opens a popup at the place's own coordinates rather than at a feature, with no listener. It
     * has no effect when place is null.
     */
    public final void showPlacePopup() {
        InfoWindow infoWindow;
        Place place = this.place;
        if (place != null) {
            InfoWindowManager delegate = host.getInfoWindowManager();
            if (delegate != null) {
                infoWindow = delegate.showTitledWindow(Point.fromLngLat(place.getLongitude(), place.getLatitude()), place.getName(), place.getDescription(), null, new InfoWindowOptions(true, 38.0f));
            } else {
                infoWindow = null;
            }
            this.popupHandle = infoWindow;
        }
    }
}
