/*
 * Holds a route category's id, name, color and flags, and parcels those four fields in a fixed
 * order that the parcel constructor reads back identically.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import transit.model.RouteCategory

public class NativeRouteCategory @Keep private constructor(
    override val nativeId: Int,
    override val name: String,
    override val color: Int,
    public val flags: Int,
): RouteCategory, Parcelable {
    /**
     * Reads in the same order that writeToParcel writes: id, name, color, flags.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
    )

    /**
     * The color prints as unsigned hex, so 0xFFFF0000 shows as ffff0000 rather than as a negative
     * decimal.
     */
    public override fun toString(): String =
        "NativeRouteCategory [nativeId=$nativeId, name=$name, color=${Integer.toHexString(color)}, flags=$flags]"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, parcelFlags: Int) {
        dest.writeInt(nativeId)
        dest.writeString(name)
        dest.writeInt(color)
        dest.writeInt(flags)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<NativeRouteCategory> = object : Parcelable.Creator<NativeRouteCategory> {
            override fun createFromParcel(parcel: Parcel): NativeRouteCategory = NativeRouteCategory(parcel)

            override fun newArray(size: Int): Array<NativeRouteCategory?> = arrayOfNulls(size)
        }
    }
}
