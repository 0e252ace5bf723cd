/*
 * A single point along a segment: a place with arrival and departure times and two flags, walking
 * and stop, parceled in constructor order with the flags stored as bytes.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import transit.model.RouteStop2
import transit.model.StopPlace
import transit.model.Place

class NativePathStep @Keep constructor(override val place: Place, override val arrivalTime: Long,
                                       override val departureTime: Long, val isWalking: Boolean,
                                       val isStop: Boolean) : RouteStop2, Parcelable {
    /**
     * Non-null only when the place is a StopPlace; any other place type gives null instead of
     * throwing.
     */
    override val stop: StopPlace?
        get() = place as? StopPlace

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        with(dest) {
            // place is non-null and written with writeParcelable, which records its class; the
            // creator reads it with Place's class loader and asserts it is non-null.
            writeParcelable(place, parcelFlags)
            writeLong(arrivalTime)
            writeLong(departureTime)
            writeByte((if (isWalking) 1 else 0).toByte())
            writeByte((if (isStop) 1 else 0).toByte())
        }
    }

    @Suppress("unused")
    companion object {
        @JvmField val CREATOR = PathStepParcelCreator()
    }

    class PathStepParcelCreator : Parcelable.Creator<NativePathStep> {

        override fun createFromParcel(parcel: Parcel): NativePathStep {
            return NativePathStep(
                    parcel.readParcelable<Place>(Place::class.java.classLoader)!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readByte() != 0.toByte(),
                    parcel.readByte() != 0.toByte()
            )
        }

        override fun newArray(size: Int): Array<NativePathStep?> = arrayOfNulls(size)
    }
}
