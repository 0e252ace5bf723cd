// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.module.telemetry): device facts sent with events; none kept.
package com.mapbox.mapboxsdk.module.telemetry;

import android.content.Context;

public class PhoneState {
    public PhoneState(Context context) {
    }
}
