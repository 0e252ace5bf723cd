// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.style.layers): a style layer; keeps its source, properties, filter and zoom range.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.utils.ThreadUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final String sourceId;
    public final Map<String, Object> properties = new LinkedHashMap<>();
    public Object filter;
    private float minZoom = 0;
    private float maxZoom = 24;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setProperties(PropertyValue<?>... values) {
        ThreadUtils.checkThread("Mbgl-Layer");
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value.value instanceof Expression ? ((Expression) value.value).toArray() : value.value);
        }
    }

    public PropertyValue<?> getProperty(String name) {
        return new PropertyValue<>(name, properties.get(name));
    }

    public void setFilter(Expression filter) {
        ThreadUtils.checkThread("Mbgl-Layer");
        nativeSetFilter(filter.toArray());
    }

    public void nativeSetFilter(Object[] filter) {
        this.filter = filter;
    }

    /**
     * No main-thread check here, unlike the SDK's setter.
     */
    public void setMinZoom(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoom(float zoom) {
        maxZoom = zoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    /** Whether a feature passes this layer's filter at the zoom. */
    public boolean matches(Feature feature, double zoom) {
        // A layer with no filter set lets every feature through.
        return filter == null || Boolean.TRUE.equals(Expression.evaluate(filter, feature, zoom));
    }
}
