/*
 * One place along a path segment, with arrival and departure times and flags for boarding and
 * alighting there. It implements RouteStop2 and is parceled field by field, and the private
 * constructor reads the fields back in the same order. asStop offers a StopPlace view of the
 * place.
 */
package transit.impl.bplanner.model

import android.os.Parcel
import android.os.Parcelable
import transit.model.Place
import transit.model.RouteStop2
import transit.model.StopPlace

class PathStep : RouteStop2, Parcelable {
    constructor(
        place: Place,
        arrivalTime: Long,
        departureTime: Long,
        boarding: Boolean,
        alighting: Boolean
    ) {
        this.place = place
        this.arrivalTime = arrivalTime
        this.departureTime = departureTime
        this.boarding = boarding
        this.alighting = alighting
    }

    override val place: Place

    override val arrivalTime: Long

    override val departureTime: Long

    fun isBoarding() = boarding

    private val boarding: Boolean

    fun isAlighting() = alighting

    private val alighting: Boolean

    override fun describeContents() = 0

    /**
     * Safe cast: returns null when the place is any Place other than a StopPlace.
     */
    fun asStop() = place as? StopPlace

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(place, flags)
        dest.writeLong(arrivalTime)
        dest.writeLong(departureTime)
        // Each flag is one byte (1 or 0); on reading, any non-zero byte counts as true.
        dest.writeByte(if (boarding) 1 else 0)
        dest.writeByte(if (alighting) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PathStep> {
        override fun createFromParcel(parcel: Parcel) = PathStep(parcel)

        override fun newArray(size: Int) = arrayOfNulls<PathStep>(size)
    }

    /**
     * The place must be present in the parcel, and !! throws if it was not.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<Place>(Place::class.java.classLoader)!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )
}
