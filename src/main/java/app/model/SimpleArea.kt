/*
 * An immutable Parcelable bounding box with value equality, exposing its four bounds through the
 * Area interface.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import transit.model.Area

data class SimpleArea(
    val latMin: Double,
    val lonMin: Double,
    val latMax: Double,
    val lonMax: Double
) : Area, Parcelable {

    override val minLatitude: Double get() = latMin
    override val minLongitude: Double get() = lonMin
    override val maxLatitude: Double get() = latMax
    override val maxLongitude: Double get() = lonMax

    override fun describeContents(): Int = 0
    /**
     * Writes latMin, lonMin, latMax, lonMax; createFromParcel passes four reads straight to the
     * constructor, whose parameters follow this same order, so all three must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latMin)
        dest.writeDouble(lonMin)
        dest.writeDouble(latMax)
        dest.writeDouble(lonMax)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleArea> {

            override fun createFromParcel(parcel: Parcel) = SimpleArea(parcel.readDouble(), parcel.readDouble(),
                parcel.readDouble(), parcel.readDouble())

            override fun newArray(size: Int): Array<SimpleArea?> = arrayOfNulls(size)

        }
    }

}
