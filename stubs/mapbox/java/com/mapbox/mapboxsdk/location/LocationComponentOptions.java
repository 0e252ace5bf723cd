// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): the puck's options.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public final class LocationComponentOptions {
    public boolean enableStaleState = true;
    public long staleStateTimeout = 30000;
    public float trackingAnimationDurationMultiplier = 1.1f;
    public boolean compassAnimationEnabled = true;
    public boolean accuracyAnimationEnabled = true;

    /**
     * Ignores the context and style resource and returns the field defaults, where the SDK reads
     * these values from that style's attributes.
     */
    public static LocationComponentOptions createFromAttributes(Context context, int styleRes) {
        return new LocationComponentOptions();
    }

    public static final class Builder {
        private final LocationComponentOptions source;
        public Boolean compassAnimationEnabled;
        public Boolean accuracyAnimationEnabled;

        public Builder(LocationComponentOptions source, Object unused) {
            this.source = source;
        }

        public LocationComponentOptions build() {
            LocationComponentOptions options = new LocationComponentOptions();
            options.enableStaleState = source.enableStaleState;
            options.staleStateTimeout = source.staleStateTimeout;
            options.trackingAnimationDurationMultiplier = source.trackingAnimationDurationMultiplier;
            options.compassAnimationEnabled = compassAnimationEnabled != null ? compassAnimationEnabled : source.compassAnimationEnabled;
            options.accuracyAnimationEnabled = accuracyAnimationEnabled != null ? accuracyAnimationEnabled : source.accuracyAnimationEnabled;
            return options;
        }
    }
}
