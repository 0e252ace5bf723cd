/*
 * An immutable Parcelable latitude/longitude pair implementing Location, with value equality from
 * the data class.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import transit.model.Location

data class SimpleLocation(
    override val latitude: Double,
    override val longitude: Double
) : Location, Parcelable {

    override fun describeContents(): Int = 0
    /**
     * Latitude is written before longitude, matching the order createFromParcel reads them and the
     * constructor takes them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleLocation> {

            override fun createFromParcel(parcel: Parcel): SimpleLocation = SimpleLocation(parcel.readDouble(), parcel.readDouble())

            override fun newArray(size: Int): Array<SimpleLocation?> = arrayOfNulls(size)

        }
    }

}
