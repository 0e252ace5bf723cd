/*
 * A single shared Place for the user's position whose coordinates come from two static fields, so
 * every use of the instance sees the latest values. Writing to a Parcel stores nothing and reading
 * one returns the singleton, so identity checks against instance still hold after parceling.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import transit.model.Place;
import kotlin.jvm.internal.Intrinsics;

/**
 * Placeholder model for identifying which trip planner location is using the current location
 */

public final class CurrentLocation implements Place {

    /**
     * Static and mutable: writing these changes the position reported by every use of the
     * instance; both start at 0.0 until set.
     */
    public static double latitude;
    public static double longitude;

    public static final CurrentLocation instance = new CurrentLocation();

    public static final Parcelable.Creator<CurrentLocation> CREATOR = new Parcelable.Creator<CurrentLocation>() {
        @Override
        public CurrentLocation createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "parcel");
            // Nothing is read from the parcel, matching writeToParcel, which writes nothing.
            return CurrentLocation.instance;
        }

        @Override
        public CurrentLocation[] newArray(int size) {
            return new CurrentLocation[size];
        }
    };

    @Override
    public String getName() {
        return "<current location>";
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public String getPlaceId() {
        // No place ID; TripPlanRequest sends an empty string in its place.
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
    }

    @Override
    public boolean isStop() {
        return false;
    }
}
