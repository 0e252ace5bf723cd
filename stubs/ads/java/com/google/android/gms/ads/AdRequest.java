package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Mobile Ads' ad request: it holds the location and network extras the app adds. */
public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Unlike the SDK class, which keeps these behind getters, this stub exposes location and
     * extras as public fields.
     */
    public final Location location;
    public final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Location location, Map<Class<?>, Bundle> networkExtras) {
        this.location = location;
        this.networkExtras = networkExtras;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();
        private Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(location, extras);
        }
    }
}
