/*
 * A shared Place singleton for an unusable location: a fixed name, coordinates 0,0 and no place
 * ID. Parceling writes nothing and reading returns the same instance, so comparisons against
 * instance still hold after passing through a Parcel.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import transit.model.Place;
import kotlin.jvm.internal.Intrinsics;

public final class InvalidPlace implements Place {

    public static final InvalidPlace instance = new InvalidPlace();

    public static final Parcelable.Creator<InvalidPlace> CREATOR = new Parcelable.Creator<InvalidPlace>() {
        @Override
        public InvalidPlace createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "parcel");
            // The parcel's contents are not read; the singleton is returned.
            return InvalidPlace.instance;
        }

        @Override
        public InvalidPlace[] newArray(int size) {
            return new InvalidPlace[size];
        }
    };

    @Override
    public String getName() {
        return "<invalid>";
    }

    @Override
    public double getLatitude() {
        return 0;
    }

    @Override
    public double getLongitude() {
        return 0;
    }

    @Override
    public String getPlaceId() {
        // Null, like CurrentLocation; a null ID is sent as an empty string when used as a
        // trip-plan endpoint.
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
