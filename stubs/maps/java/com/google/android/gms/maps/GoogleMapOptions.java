// Stand-in for Google Maps for Android (com.google.android.gms.maps, Play services): options a map starts with.
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions implements Parcelable {
    private CameraPosition camera;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    /** The controls and gestures asked for; null where the app says nothing. */
    public final java.util.Map<String, Boolean> flags = new java.util.HashMap<>();

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        flags.put("zoomControlsEnabled", enabled);
        return this;
    }

    public GoogleMapOptions compassEnabled(boolean enabled) {
        flags.put("compassEnabled", enabled);
        return this;
    }

    public GoogleMapOptions scrollGesturesEnabled(boolean enabled) {
        flags.put("scrollGesturesEnabled", enabled);
        return this;
    }

    public GoogleMapOptions zoomGesturesEnabled(boolean enabled) {
        flags.put("zoomGesturesEnabled", enabled);
        return this;
    }

    public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
        flags.put("tiltGesturesEnabled", enabled);
        return this;
    }

    public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
        flags.put("rotateGesturesEnabled", enabled);
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        flags.put("mapToolbarEnabled", enabled);
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the camera goes into the parcel, so flags set before parcelling come back empty
        // after unparcelling, unlike the Maps SDK, whose GoogleMapOptions parcels every option.
        dest.writeParcelable(camera, flags);
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            return new GoogleMapOptions().camera(in.readParcelable(CameraPosition.class.getClassLoader()));
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
