// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): asks for a camera redraw.
package com.mapbox.mapboxsdk.location;

public interface OnCameraMoveInvalidateListener {
    void onInvalidateCameraMove();
}
