// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): a loaded style; holds the sources, layers and images the app adds (in the renderer stand-in).
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

/**
 * Changes go straight into the renderer's maps; nothing is styled from the URL.
 */
public class Style {
    public final NativeMapView nativeMap;
    public final String styleUri;
    public boolean fullyLoaded;

    public Style(String styleUri, NativeMapView nativeMap) {
        this.styleUri = styleUri;
        this.nativeMap = nativeMap;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public String getUri() {
        return styleUri;
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    public void validateState(String methodCall) {
        if (!fullyLoaded) throw new IllegalStateException("Calling " + methodCall + " when a newer style is loading/has loaded.");
    }

    public void addSource(Source source) {
        validateState("addSource");
        if (nativeMap.sources.containsKey(source.getId())) throw new IllegalStateException("Source " + source.getId() + " already exists");
        nativeMap.sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return nativeMap.sources.get(id);
    }

    public boolean removeSource(String id) {
        validateState("removeSource");
        return nativeMap.sources.remove(id) != null;
    }

    public void addLayer(Layer layer) {
        validateState("addLayer");
        if (nativeMap.layers.containsKey(layer.getId())) throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        nativeMap.layers.put(layer.getId(), layer);
    }

    public Layer getLayer(String id) {
        return nativeMap.layers.get(id);
    }

    public boolean removeLayer(String id) {
        validateState("removeLayer");
        return nativeMap.layers.remove(id) != null;
    }

    /**
     * sdf is ignored; the SDK treats such images as tintable signed-distance fields.
     */
    public void addImage(String name, Bitmap image, boolean sdf) {
        validateState("addImage");
        nativeMap.images.put(name, image);
    }

    public Bitmap getImage(String id) {
        return nativeMap.images.get(id);
    }

    public void removeImage(String name) {
        validateState("removeImage");
        nativeMap.removeImage(name);
    }

    /** Called when the style is replaced or the map destroyed; the style no longer takes changes. */
    public void clear() {
        fullyLoaded = false;
    }

    /**
     * Ignores above and adds on top as addLayer does; the SDK places the layer just above the
     * named one.
     */
    public void addLayerAbove(Layer layer, String above) {
        addLayer(layer);
    }
}
