// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.style.sources): a GeoJSON source; keeps the features the app sets.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoJsonSource extends Source {
    public final GeoJsonOptions options;
    private List<Feature> features = Collections.emptyList();

    public GeoJsonSource(String id) {
        this(id, null);
    }

    public GeoJsonSource(String id, GeoJsonOptions options) {
        super(id);
        this.options = options;
    }

    /**
     * No main-thread check here, unlike the SDK's setGeoJson.
     */
    public void setGeoJson(Feature feature) {
        features = Collections.singletonList(feature);
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        List<Feature> list = featureCollection.features();
        // A collection whose feature list is null leaves the source empty.
        features = list != null ? new ArrayList<>(list) : Collections.<Feature>emptyList();
    }

    public List<Feature> features() {
        return features;
    }

    /** The points of a geometry: the point itself or the vertices of its lines. */
    public static List<Point> points(Geometry geometry) {
        if (geometry instanceof Point) return Collections.singletonList((Point) geometry);
        if (geometry instanceof LineString) return ((LineString) geometry).coordinates();
        List<Point> points = new ArrayList<>();
        if (geometry instanceof MultiLineString) {
            for (List<Point> line : ((MultiLineString) geometry).coordinates()) points.addAll(line);
        }
        return points;
    }
}
