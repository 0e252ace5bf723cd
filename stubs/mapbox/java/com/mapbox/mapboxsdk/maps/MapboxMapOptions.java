// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): the options a map view starts with.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mapbox.mapboxsdk.camera.CameraPosition;

/**
 * Holds only a handful of the SDK's options.
 */
public class MapboxMapOptions implements Parcelable {
    public CameraPosition cameraPosition;
    public int compassGravity;
    public int attributionGravity;
    public int[] attributionMargins;
    public boolean logoEnabled = true;
    public boolean rotateGesturesEnabled = true;
    public int prefetchZoomDelta;
    public boolean textureMode;
    public int foregroundLoadColor;

    /**
     * Reads no attributes and returns bare defaults (gravities 0, margins and camera null), where
     * the SDK fills these from the view's attributes and resources.
     */
    public static MapboxMapOptions createFromAttributes(Context context) {
        return new MapboxMapOptions();
    }

    public MapboxMapOptions camera(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        return this;
    }

    public CameraPosition getCamera() {
        return cameraPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(cameraPosition, flags);
        out.writeInt(compassGravity);
        out.writeInt(attributionGravity);
        out.writeIntArray(attributionMargins);
        out.writeInt(logoEnabled ? 1 : 0);
        out.writeInt(rotateGesturesEnabled ? 1 : 0);
        out.writeInt(prefetchZoomDelta);
        out.writeInt(textureMode ? 1 : 0);
        out.writeInt(foregroundLoadColor);
    }

    public static final Creator<MapboxMapOptions> CREATOR = new Creator<MapboxMapOptions>() {
        public MapboxMapOptions createFromParcel(Parcel in) {
            MapboxMapOptions options = new MapboxMapOptions();
            options.cameraPosition = in.readParcelable(CameraPosition.class.getClassLoader());
            options.compassGravity = in.readInt();
            options.attributionGravity = in.readInt();
            options.attributionMargins = in.createIntArray();
            options.logoEnabled = in.readInt() != 0;
            options.rotateGesturesEnabled = in.readInt() != 0;
            options.prefetchZoomDelta = in.readInt();
            options.textureMode = in.readInt() != 0;
            options.foregroundLoadColor = in.readInt();
            return options;
        }

        public MapboxMapOptions[] newArray(int size) {
            return new MapboxMapOptions[size];
        }
    };
}
