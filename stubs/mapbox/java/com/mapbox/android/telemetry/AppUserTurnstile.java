// Stand-in for Mapbox Telemetry (com.mapbox.android.telemetry): the turnstile event.
package com.mapbox.android.telemetry;

public class AppUserTurnstile extends Event {
    public final String sdkIdentifier;
    public final String sdkVersion;
    public String skuId;

    public AppUserTurnstile(String sdkIdentifier, String sdkVersion) {
        this.sdkIdentifier = sdkIdentifier;
        this.sdkVersion = sdkVersion;
    }
}
