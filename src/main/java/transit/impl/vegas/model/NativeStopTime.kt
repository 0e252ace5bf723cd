/*
 * Holds one timed visit of a route line to a stop, with raw times, a trip sequence and flag bits,
 * plus an optional TripId derived from a raw key and a service date. Parceling nests the whole
 * route line and the stop, each carrying its own routes, and the parcel constructor reads every
 * field back in write order. sortKey packs the trip, the route and the sequence into one Long.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.planner.api.GlobalConfig
import transit.model.Departure
import app.transit.id.TripId

/**
 * A NativeStopTime represents an arrival or departure time at a Stop, in a RouteLine.
 */
public class NativeStopTime : Departure, Parcelable {
    public override val routeLine: NativeRouteLine
    public override val stop: NativeStop
    public val firstTime: Long
    public val arrivalTime: Long
    public val departureTime: Long
    public override val sequence: Long
    public override val tripId: String?
    public val offset: Long
    public val flags: Int
    public override val trip: TripId?

    @Keep
    public constructor(
        routeLine: NativeRouteLine,
        stop: NativeStop,
        firstTime: Long,
        arrivalTime: Long,
        departureTime: Long,
        sequence: Long,
        tripId: String?,
        nativeKey: String?,
        serviceDate: String?,
        offset: Long,
        flags: Int,
    ) {
        this.routeLine = routeLine
        this.stop = stop
        this.firstTime = firstTime
        this.arrivalTime = arrivalTime
        this.departureTime = departureTime
        this.sequence = sequence
        this.tripId = tripId
        this.offset = offset
        this.flags = flags
        // A TripId is built only when both nativeKey and serviceDate are present; otherwise trip
        // stays null, even if tripId is set.
        trip = if (nativeKey != null && serviceDate != null) {
            // The default-feed choice comes from the route's 0x80 flag bit, not from this stop
            // time's own flags.
            if (routeLine.route.flags and 0x80 != 0) {
                TripId(GlobalConfig.defaultFeedId, nativeKey, serviceDate)
            } else {
                val delimiter = nativeKey.indexOf('_')
                if (delimiter == -1) {
                    throw AssertionError("Invalid native id $nativeKey: separator '_' not found in string")
                }
                val feedId = nativeKey.substring(0 until delimiter)
                val entityId = nativeKey.substring(delimiter + 1 until nativeKey.length)
                TripId(feedId, entityId, serviceDate)
            }
        } else {
            null
        }
    }

    private constructor(parcel: Parcel) {
        routeLine = parcel.readParcelable<NativeRouteLine>(NativeRouteLine::class.java.classLoader)!!
        stop = parcel.readParcelable<NativeStop>(NativeStop::class.java.classLoader)!!
        firstTime = parcel.readLong()
        arrivalTime = parcel.readLong()
        departureTime = parcel.readLong()
        sequence = parcel.readLong()
        tripId = parcel.readString()
        offset = parcel.readLong()
        flags = parcel.readInt()
        // trip may be null, so it is read without an assertion, and a null written by
        // writeToParcel reads back as null.
        trip = parcel.readParcelable(TripId::class.java.classLoader)
    }

    /**
     * The reported timestamp is the arrival time; departureTime is stored but not used here.
     */
    public override val timestamp: Long get() = arrivalTime

    /**
     * Bits 48 to 63 hold the low 16 bits of the tripId hash (zero when tripId is null), bits 32 to
     * 47 hold the low 16 bits of the route's nativeId, and the sequence is added with bit 0
     * cleared. With no tripId, nativeId 5 and sequence 7, the key is (5 shl 32) + 6 = 21474836486,
     * and sequence 6 gives the same key. A masked hash of 0x8000 or more sets the sign bit, which
     * makes the key negative.
     */
    public override val sortKey: Long get() = ((tripId?.hashCode()?.and(0xFFFF)?.toLong() ?: 0L) shl 48) +
            (routeLine.route.nativeId.and(0xFFFF).toLong() shl 32) +
            (sequence and 1L.inv())

    public override val isCancelled: Boolean get() = flags and 4 != 0
    /**
     * Complete requires both bits 0x01 and 0x02, while bit 0x04 alone marks cancellation.
     */
    public val isComplete: Boolean get() = flags and 3 == 3

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeParcelable(routeLine, parcelFlags)
        dest.writeParcelable(stop, parcelFlags)
        dest.writeLong(firstTime)
        dest.writeLong(arrivalTime)
        dest.writeLong(departureTime)
        dest.writeLong(sequence)
        dest.writeString(tripId)
        dest.writeLong(offset)
        dest.writeInt(flags)
        dest.writeParcelable(trip, parcelFlags)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<NativeStopTime> = object : Parcelable.Creator<NativeStopTime> {
            override fun createFromParcel(parcel: Parcel): NativeStopTime = NativeStopTime(parcel)

            override fun newArray(size: Int): Array<NativeStopTime?> = arrayOfNulls(size)
        }
    }
}
