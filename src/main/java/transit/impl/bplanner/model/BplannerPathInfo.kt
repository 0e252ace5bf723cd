/*
 * Holds one planned journey: optional start and end places, start and end times, total and walked
 * distance, a wheelchair flag and the ordered array of segments. Everything is exposed through
 * PathInfo, and `elements` hands out the segment array. The object can be written to an Android
 * Parcel and rebuilt from one. The private parcel constructor must read fields in exactly the
 * order writeToParcel writes them, because a Parcel has no field names, only a stream position.
 */
package transit.impl.bplanner.model

import android.os.Parcel
import android.os.Parcelable
import common.util.extensions.isValidPath
import transit.model.PathInfo
import transit.model.Place

class BplannerPathInfo : PathInfo, Parcelable {
    constructor(
        start: Place?,
        end: Place?,
        startTime: Long,
        endTime: Long,
        distance: Long,
        distanceWalked: Long,
        wheelchairAccessible: Boolean,
        segments: Array<BplannerPathSegment>
    ) {
        this.startPlace = start
        this.endPlace = end
        this.startTime = startTime
        this.endTime = endTime
        this.distance = distance
        this.distanceWalked = distanceWalked
        this.wheelchairAccessible = wheelchairAccessible
        this.segments = segments
    }

    /**
     * Delegates to isValidPath with the whole object, so whatever rule that helper applies decides
     * validity here.
     */
    override fun isValid() = isValidPath(this)

    override fun isWheelchairAccessible() = wheelchairAccessible

    /**
     * Start and end places and the wheelchair flag are left out. Segments are rendered with their
     * own toString, joined by ", " inside square brackets.
     */
    override fun toString() = "BplannerPathInfo [start_time=$startTime, " +
            "end_time=$endTime, " +
            "distance=$distance, " +
            "distance_walked=$distanceWalked, " +
            "segments=${segments.joinToString(prefix = "[", postfix = "]")}" +
            "]"

    override fun describeContents() = 0

    /**
     * Write order: start place, end place, four longs (start time, end time, distance, walked
     * distance), the flag as one byte, then the segments.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(startPlace, flags)
        dest.writeParcelable(endPlace, flags)
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeLong(distance)
        dest.writeLong(distanceWalked)
        // Stored as 1 or 0; on reading, any non-zero byte counts as true.
        dest.writeByte(if (wheelchairAccessible) 1 else 0)
        // writeParcelableArray records each element's class name, so TripSegment and PlainSegment
        // items come back as their own subclass.
        dest.writeParcelableArray(segments, flags)
    }

    companion object CREATOR : Parcelable.Creator<BplannerPathInfo> {
        override fun createFromParcel(parcel: Parcel) = BplannerPathInfo(parcel)

        override fun newArray(size: Int) = arrayOfNulls<BplannerPathInfo>(size)
    }

    /**
     * Places may come back null when they were written as null. The segment array is asserted
     * non-null with !!, and each element is cast to BplannerPathSegment before a new typed array
     * is built.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<Place>(Place::class.java.classLoader),
        parcel.readParcelable<Place>(Place::class.java.classLoader),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelableArray(BplannerPathSegment::class.java.classLoader)!!.map { it as BplannerPathSegment }.toTypedArray()
    )

    override val startPlace: Place?

    override val endPlace: Place?

    override val startTime: Long

    override val endTime: Long

    override val distance: Long

    override val distanceWalked: Long

    private val wheelchairAccessible: Boolean

    val segments: Array<BplannerPathSegment>

    /**
     * Returns the same array instance as `segments`, not a copy.
     */
    override val elements get() = segments

}
