/*
 * Pairs a NativeStop with a flag bit field and a minimum and maximum reach time, and carries them
 * across an Android Parcel, nesting the stop as its own Parcelable, in the order stop, flags,
 * minReachTime, maxReachTime.
 */
package transit.impl.vegas.model.views

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import transit.impl.vegas.model.NativeStop
import transit.model.views.RouteStop

class NativeRouteStop @Keep private constructor(
        override val stop: NativeStop,
        private val flags: Int
) :
        RouteStop, Parcelable {
    /**
     * Runs after the property initializers, so parcel values replace the default reach times.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readParcelable<NativeStop>(NativeStop::class.java.classLoader)!!,
            parcel.readInt()
    ) {
        minReachTime = parcel.readInt()
        maxReachTime = parcel.readInt()
    }

    /**
     * Tests only bit 0: flags 0x3 gives true, 0x2 gives false.
     */
    override val isFlagged: Boolean
        get() = flags and 0x1 != 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(stop, flags)
        // A parameter named flags shadows the field, hence this.flags.
        parcel.writeInt(this.flags)
        parcel.writeInt(minReachTime)
        parcel.writeInt(maxReachTime)
    }

    /**
     * With maxReachTime at Int.MIN_VALUE, an instance from the primary constructor reports min
     * above max.
     */
    @Keep
    private var minReachTime = Int.MAX_VALUE
    override fun getMinReachTime(): Int {
        return minReachTime
    }

    @Keep
    private var maxReachTime = Int.MIN_VALUE
    override fun getMaxReachTime(): Int {
        return maxReachTime
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NativeRouteStop> {
            override fun createFromParcel(parcel: Parcel): NativeRouteStop {
                return NativeRouteStop(parcel)
            }

            override fun newArray(size: Int): Array<NativeRouteStop?> {
                return arrayOfNulls(size)
            }
        }
    }
}
