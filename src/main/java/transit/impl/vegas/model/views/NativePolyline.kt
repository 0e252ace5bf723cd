/*
 * Carries a polyline's zoom range, color, width and latitude and longitude arrays across an
 * Android Parcel: writeToParcel writes the six fields in a fixed order, and CREATOR passes the
 * Parcel to the private constructor, which reads them back in that same order.
 */
package transit.impl.vegas.model.views

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import transit.model.views.Polyline

class NativePolyline @Keep constructor(
        override val minZoom: Int,
        override val color: Int,
        override val maxZoom: Int,
        override val width: Int,
        override val latitudes: DoubleArray,
        override val longitudes: DoubleArray
) : Polyline, Parcelable {
    /**
     * Reads color between the two zoom values, matching writeToParcel; since all four are ints, a
     * mismatched order would swap values silently. The !! throws on an array written as null.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createDoubleArray()!!,
            parcel.createDoubleArray()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(minZoom)
        parcel.writeInt(color)
        parcel.writeInt(maxZoom)
        parcel.writeInt(width)
        parcel.writeDoubleArray(latitudes)
        parcel.writeDoubleArray(longitudes)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NativePolyline?> = PolylineCreator()
    }

    class PolylineCreator : Parcelable.Creator<NativePolyline?> {
        override fun createFromParcel(parcel: Parcel) = NativePolyline(parcel)

        override fun newArray(size: Int) = arrayOfNulls<NativePolyline?>(size)
    }
}
