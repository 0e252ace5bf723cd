/*
 * A single departure of a route line from a stop, exposed as a Departure and parceled field by
 * field in a fixed order. `timestamp` reports the predicted time, and `scheduledTime` reports the
 * sequence value. `delay` and `isCancelled` are constants. Private arrival time and scheduled end
 * are read only by writeToParcel. sortKey packs the headsign hash, route type and sequence into
 * one Long for ordering.
 */
package transit.impl.bplanner.model

import android.os.Parcel
import android.os.Parcelable
import transit.model.Departure
import transit.model.RouteLine
import transit.model.StopPlace
import app.transit.id.TripId

class StopEvent : Departure, Parcelable {
    constructor(
        line: RouteLine,
        stop: StopPlace,
        arrivalTime: Long,
        predictedTime: Long,
        scheduledEnd: Long,
        sequenceNumber: Long,
        headsign: String?,
        tripId: TripId,
        isRealtime: Boolean,
        wheelchairAccessible: Boolean
    ) {
        this.routeLine = line
        this.stop = stop
        this.arrivalTime = arrivalTime
        this.predictedTime = predictedTime
        this.scheduledEnd = scheduledEnd
        this.sequence = sequenceNumber
        this.headsign = headsign
        this.trip = tripId
        this.isRealtime = isRealtime
        this.isWheelchairAccessible = wheelchairAccessible
    }

    override val routeLine: RouteLine

    override val stop: StopPlace

    private val arrivalTime: Long

    val predictedTime: Long

    override val timestamp get() = predictedTime

    private val scheduledEnd: Long

    override val sequence: Long

    /** The scheduled departure, which the sequence number holds. */
    override val scheduledTime get() = sequence

    override val headsign: String?

    // Packs the headsign hash, the line's code and the sequence number into one key
    override val sortKey: Long get() {
        // Keeps the low 16 bits of the headsign's hashCode, or 0 without a headsign. Shifted into
        // bits 48–63, a value of 0x8000 or more makes the key negative.
        val headsignHash = headsign?.let { it.hashCode().toLong() and 0xffffL } ?: 0L
        // The route type's low 16 bits occupy bits 32–47.
        val vPart = (routeLine.route.type and 0xffff).toLong() shl 32
        // Clears the lowest bit of the sequence, so 1001 and 1000 give the same part.
        val sPart = sequence and 1L.inv()
        // Example: hash bits 0x0001, type 3, sequence 1001 gives 281474976710656 + 12884901888 +
        // 1000 = 294359878613544.
        return (headsignHash shl 48) + vPart + sPart
    }

    override val trip: TripId

    /**
     * Always 0, whatever the predicted and scheduled values are.
     */
    val delay get() = 0L

    override val isRealtime: Boolean

    override val isCancelled get() = false

    override val isWheelchairAccessible: Boolean

    override fun describeContents() = 0

    /**
     * Order: line, stop, four longs (arrival, predicted, scheduled end, sequence), headsign, trip,
     * then the two flags as bytes. The private constructor at 459 reads in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(routeLine, flags)
        dest.writeParcelable(stop, flags)
        dest.writeLong(arrivalTime)
        dest.writeLong(predictedTime)
        dest.writeLong(scheduledEnd)
        dest.writeLong(sequence)
        dest.writeString(headsign)
        dest.writeParcelable(trip, flags)
        dest.writeByte(if (isRealtime) 1 else 0)
        dest.writeByte(if (isWheelchairAccessible) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<StopEvent> {
        override fun createFromParcel(parcel: Parcel) = StopEvent(parcel)

        override fun newArray(size: Int) = arrayOfNulls<StopEvent>(size)
    }

    /**
     * Route line, stop and trip must be present in the parcel, and !! throws otherwise. A null
     * headsign written with writeString reads back as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable<RouteLine>(RouteLine::class.java.classLoader)!!,
        parcel.readParcelable<StopPlace>(StopPlace::class.java.classLoader)!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readParcelable<TripId>(TripId::class.java.classLoader)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )
}
