// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.module.telemetry): the map-load event.
package com.mapbox.mapboxsdk.module.telemetry;

import com.mapbox.android.telemetry.Event;

public class MapLoadEvent extends Event {
    public final String created;
    public final PhoneState phoneState;

    public MapLoadEvent(String created, PhoneState phoneState) {
        this.created = created;
        this.phoneState = phoneState;
    }
}
