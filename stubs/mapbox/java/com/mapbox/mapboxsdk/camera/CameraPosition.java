// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.camera): where the camera looks.
package com.mapbox.mapboxsdk.camera;

import android.os.Parcel;
import android.os.Parcelable;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Arrays;

public final class CameraPosition implements Parcelable {
    public static final CameraPosition DEFAULT = new CameraPosition(new LatLng(), 0, 0, 0, new double[4]);

    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;
    public final double[] padding;

    public CameraPosition(LatLng target, double zoom, double tilt, double bearing, double[] padding) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
        this.padding = padding;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition p = (CameraPosition) o;
        return (target == null ? p.target == null : target.equals(p.target)) && zoom == p.zoom && tilt == p.tilt
                && bearing == p.bearing && Arrays.equals(padding, p.padding);
    }

    @Override
    public int hashCode() {
        return (target == null ? 0 : target.hashCode()) * 31 + Double.hashCode(zoom);
    }

    @Override
    public String toString() {
        return "Target: " + target + ", Zoom:" + zoom + ", Bearing:" + bearing + ", Tilt:" + tilt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(target, flags);
        out.writeDouble(zoom);
        out.writeDouble(tilt);
        out.writeDouble(bearing);
        out.writeDoubleArray(padding);
    }

    public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
        public CameraPosition createFromParcel(Parcel in) {
            return new CameraPosition(in.readParcelable(LatLng.class.getClassLoader()), in.readDouble(), in.readDouble(),
                    in.readDouble(), in.createDoubleArray());
        }

        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };

    public static final class Builder {
        private LatLng target = new LatLng();
        private double zoom;
        private double tilt;
        private double bearing;
        private double[] padding;

        public Builder() {
        }

        public Builder(CameraPosition previous) {
            if (previous != null) {
                target = previous.target;
                zoom = previous.zoom;
                tilt = previous.tilt;
                bearing = previous.bearing;
                padding = previous.padding;
            }
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * Stored as given, where the SDK's Builder clamps tilt to its allowed range.
         */
        public Builder tilt(double tilt) {
            this.tilt = tilt;
            return this;
        }

        /**
         * Stored as given, where the SDK's Builder wraps bearing into 0 up to 360, so 370 becomes
         * 10 there but stays 370 here.
         */
        public Builder bearing(double bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing, padding);
        }
    }
}
