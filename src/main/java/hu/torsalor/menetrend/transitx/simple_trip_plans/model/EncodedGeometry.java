/*
 * Holds an encoded polyline with its precision and length, and decodes it into a LineString kept
 * in a transient field. postProcess does the decoding. Gsonfire runs it after deserialization, and
 * the parcel and two-argument constructors call it directly. Only the three plain fields travel
 * through a Parcel, so the line is rebuilt when it is read back.
 */
package hu.torsalor.menetrend.transitx.simple_trip_plans.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mapbox.geojson.LineString;

import io.gsonfire.annotations.PostDeserialize;

public class EncodedGeometry implements Parcelable {
    public String points;
    /**
     * The default 100000 gives round(log10(100000)) = 5 decimal digits for decoding; the
     * two-argument constructor keeps it.
     */
    public double precision = 100000d;
    public int length;


    //region Parcelable

    public EncodedGeometry(Parcel in) {
        // Reads in the same order writeToParcel writes: string, double, int.
        points = in.readString();
        precision = in.readDouble();
        length = in.readInt();
        postProcess();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(points);
        dest.writeDouble(precision);
        dest.writeInt(length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EncodedGeometry> CREATOR = new Creator<EncodedGeometry>() {
        @Override
        public EncodedGeometry createFromParcel(Parcel in) {
            return new EncodedGeometry(in);
        }

        @Override
        public EncodedGeometry[] newArray(int size) {
            return new EncodedGeometry[size];
        }
    };

    //endregion

    public EncodedGeometry() {}

    public EncodedGeometry(String points, int length) {
        this.points = points;
        this.length = length;
        postProcess();
    }

    public transient LineString lineString;

    // Decodes the polyline, using the number of decimal digits given by the precision.
    @PostDeserialize
    public void postProcess() {
        lineString = LineString.fromPolyline(points, (int) Math.round(Math.log10(precision)));
    }
}
