/*
 * Pairs a route with a line name, a sort order and flag bits, and rebuilds a line from a parcel by
 * reading the fields in exactly the order writeToParcel writes them.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import transit.model.RouteLine

/**
 * A directional line of a route. It is Parcelable through RouteLine and parcels its route as a
 * nested Parcelable.
 */
public class NativeRouteLine @Keep private constructor(
    override val nativeId: Int,
    override val route: NativeRoute,
    override val name: String,
    override val sortOrder: Int,
    public val flags: Int,
):
    RouteLine {
    /**
     * Reading the route calls NativeRoute's parcel constructor, which in turn reads that route's
     * category and agency.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable<NativeRoute>(NativeRoute::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
    )

    /**
     * Bit 0x01 marks an active line and bit 0x04 a reversed one; any other bits are carried along
     * but not decoded here.
     */
    override val isActive: Boolean get() = flags and 0x01 != 0
    public override val isReversed: Boolean get() = flags and 0x04 != 0

    public override fun toString(): String = "NativeRouteLine(nativeId=$nativeId, name='$name')"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeInt(nativeId)
        // The whole route is written inline, so lines that shared one NativeRoute instance each
        // get their own instance when unparceled.
        dest.writeParcelable(route, parcelFlags)
        dest.writeString(name)
        dest.writeInt(sortOrder)
        dest.writeInt(flags)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<NativeRouteLine> = object : Parcelable.Creator<NativeRouteLine> {
            override fun createFromParcel(parcel: Parcel): NativeRouteLine = NativeRouteLine(parcel)

            override fun newArray(size: Int): Array<NativeRouteLine?> = arrayOfNulls(size)
        }
    }
}
