// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): the map's widgets and gesture switches.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.maps.widgets.CompassView;

public final class UiSettings {
    public final CompassView compassView;
    public final int[] compassMargins = new int[4];
    public final View attributionsView;
    public final int[] attributionsMargins = new int[4];
    public AttributionDialogManager attributionDialogManager;
    public final View logoView;
    public final int[] logoMargins = new int[4];
    public boolean rotateGesturesEnabled = true;
    public boolean tiltGesturesEnabled = true;
    public boolean zoomGesturesEnabled = true;
    public boolean scrollGesturesEnabled = true;
    public boolean doubleTapGesturesEnabled = true;
    public boolean quickZoomGesturesEnabled = true;
    public boolean scaleVelocityAnimationEnabled = true;
    public boolean rotateVelocityAnimationEnabled = true;
    public boolean flingVelocityAnimationEnabled = true;
    public boolean increaseRotateThresholdWhenScaling = true;
    public boolean disableRotateWhenScaling = true;
    public boolean increaseScaleThresholdWhenRotating = true;
    public float zoomRate = 1.0f;
    public boolean deselectMarkersOnTap = true;
    public PointF userProvidedFocalPoint;

    public UiSettings(CompassView compassView, View attributionsView, View logoView) {
        this.compassView = compassView;
        this.attributionsView = attributionsView;
        this.logoView = logoView;
    }

    /**
     * Only records the margins in the array. The SDK's margin setters also apply them to the
     * widget view's layout margins; this stub leaves the views untouched.
     */
    private static void setMargins(int[] margins, int left, int top, int right, int bottom) {
        margins[0] = left;
        margins[1] = top;
        margins[2] = right;
        margins[3] = bottom;
    }

    public void setCompassMargins(int left, int top, int right, int bottom) {
        setMargins(compassMargins, left, top, right, bottom);
    }

    public void setAttributionMargins(int left, int top, int right, int bottom) {
        setMargins(attributionsMargins, left, top, right, bottom);
    }

    public void setAttributionDialogManager(AttributionDialogManager manager) {
        attributionDialogManager = manager;
    }
}
