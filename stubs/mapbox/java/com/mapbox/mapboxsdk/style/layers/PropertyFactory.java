// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.style.layers): the layer property builders the app uses.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class PropertyFactory {
    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
        return new LayoutPropertyValue<>("icon-allow-overlap", value);
    }

    public static PropertyValue<Boolean> textAllowOverlap(Boolean value) {
        return new LayoutPropertyValue<>("text-allow-overlap", value);
    }

    public static PropertyValue<Boolean> iconIgnorePlacement(Boolean value) {
        return new LayoutPropertyValue<>("icon-ignore-placement", value);
    }

    public static PropertyValue<Boolean> textIgnorePlacement(Boolean value) {
        return new LayoutPropertyValue<>("text-ignore-placement", value);
    }

    public static PropertyValue<String> iconAnchor(String value) {
        return new LayoutPropertyValue<>("icon-anchor", value);
    }

    public static PropertyValue<String> iconImage(String value) {
        return new LayoutPropertyValue<>("icon-image", value);
    }

    public static PropertyValue<Expression> iconImage(Expression value) {
        return new LayoutPropertyValue<>("icon-image", value);
    }

    public static PropertyValue<Expression> iconRotate(Expression value) {
        return new LayoutPropertyValue<>("icon-rotate", value);
    }

    public static PropertyValue<String> iconRotationAlignment(String value) {
        return new LayoutPropertyValue<>("icon-rotation-alignment", value);
    }

    public static PropertyValue<Expression> iconSize(Expression value) {
        return new LayoutPropertyValue<>("icon-size", value);
    }

    public static PropertyValue<String> lineCap(String value) {
        return new LayoutPropertyValue<>("line-cap", value);
    }

    public static PropertyValue<Expression> lineColor(Expression value) {
        return new PaintPropertyValue<>("line-color", value);
    }

    public static PropertyValue<Expression> lineWidth(Expression value) {
        return new PaintPropertyValue<>("line-width", value);
    }

    public static PropertyValue<Expression> circleStrokeColor(Expression value) {
        return new PaintPropertyValue<>("circle-stroke-color", value);
    }
}
