/*
 * A Parcelable latitude/longitude pair whose coordinates can be changed after construction and
 * default to 0.0.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

import transit.model.Location

class MutableLocation @JvmOverloads constructor(
    override var latitude: Double = 0.0,
    override var longitude: Double = 0.0
) : Location, Parcelable {

    /**
     * Reads latitude and then longitude, the order writeToParcel writes them; changing either side
     * alone would swap the coordinates.
     */
    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readDouble())

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MutableLocation> {

            override fun createFromParcel(parcel: Parcel) = MutableLocation(parcel)

            override fun newArray(size: Int): Array<MutableLocation?> = arrayOfNulls(size)

        }
    }

}
