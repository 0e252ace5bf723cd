// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.style.layers): a Symbol layer.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public SymbolLayer withFilter(Expression filter) {
        setFilter(filter);
        return this;
    }

    public SymbolLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }

    public void setIconOpacityTransition(TransitionOptions options) {
        // Stored in properties, without the SDK setter's main-thread check.
        properties.put("icon-opacity-transition", options);
    }
}
