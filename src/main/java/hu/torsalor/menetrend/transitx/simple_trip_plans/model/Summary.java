/*
 * Holds one planner summary for a travel mode: distance, duration, departure and arrival times,
 * encoded geometry and an error object. It can be sent through a Parcel, compared by value over
 * all seven fields, and tested for walking or cycling mode with null-safe string checks. The
 * Parcel carries six fields in a fixed order, with geometry nested as its own Parcelable; error is
 * not written.
 */
package hu.torsalor.menetrend.transitx.simple_trip_plans.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

public class Summary implements Parcelable {
    public String mode;
    public int distance;
    public int duration;
    public long departureTime;
    public long arrivalTime;
    public EncodedGeometry geometry;

    public PlannerError error;

    public Summary() {}

    //region Parcelable

    public Summary(Parcel in) {
        // Field order here must match writeToParcel exactly; error stays null on a copy read back.
        mode = in.readString();
        distance = in.readInt();
        duration = in.readInt();
        departureTime = in.readLong();
        arrivalTime = in.readLong();
        // EncodedGeometry's class loader lets the Parcel find its CREATOR; a null geometry written
        // by writeParcelable reads back as null.
        geometry = in.readParcelable(EncodedGeometry.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode);
        dest.writeInt(distance);
        dest.writeInt(duration);
        dest.writeLong(departureTime);
        dest.writeLong(arrivalTime);
        dest.writeParcelable(geometry, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Summary> CREATOR = new Creator<Summary>() {
        @Override
        public Summary createFromParcel(Parcel in) {
            return new Summary(in);
        }

        @Override
        public Summary[] newArray(int size) {
            return new Summary[size];
        }
    };

    //endregion

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Summary summary = (Summary) o;
        return distance == summary.distance
                && duration == summary.duration
                && departureTime == summary.departureTime
                && arrivalTime == summary.arrivalTime
                && Objects.equals(mode, summary.mode)
                && Objects.equals(geometry, summary.geometry)
                && Objects.equals(error, summary.error);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal summaries share a hash; the
        // ints and longs are boxed into the array.
        return Arrays.hashCode(new Object[]{mode, distance, duration, departureTime, arrivalTime, geometry, error});
    }

    public boolean isWalk() {
        return mode != null && mode.equals("WALK");
    }

    public boolean isBike() {
        return mode != null && mode.equals("BICYCLE");
    }
}
