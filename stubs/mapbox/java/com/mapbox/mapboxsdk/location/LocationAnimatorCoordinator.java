// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): the puck's animation settings.
package com.mapbox.mapboxsdk.location;

import com.mapbox.mapboxsdk.maps.Projection;

public final class LocationAnimatorCoordinator {
    public float durationMultiplier;
    public boolean compassAnimationEnabled;
    public boolean accuracyAnimationEnabled;
    public int maxAnimationFps = Integer.MAX_VALUE;

    public LocationAnimatorCoordinator(Projection projection, MapboxAnimatorProvider animatorProvider, MapboxAnimatorSetProvider animatorSetProvider) {
    }
}
