/*
 * A latitude/longitude point with value equality, shallow cloning and parcel support, where the
 * two doubles are written and read in the same order.
 */
package transit.impl.vegas.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import transit.model.Location

@Suppress("EqualsOrHashCode")
class NativeLocation @Keep constructor(override val latitude: Double,
                                       override val longitude: Double) : Cloneable, Location, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * compareTo instead of == makes NaN equal to NaN and 0.0 unequal to -0.0, which matches
     * Double.hashCode, so equal locations always share a hash code.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is NativeLocation && latitude.compareTo(other.latitude) == 0 &&
                longitude.compareTo(other.longitude) == 0
    }

    override fun hashCode(): Int {
        var result = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        return result
    }

    override fun toString(): String {
        return "NativeLocation(latitude=$latitude, longitude=$longitude)"
    }

    override fun writeToParcel(parcel: Parcel, parcelFlags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    /**
     * Because the class implements Cloneable, super.clone returns a field-by-field copy instead of
     * throwing; callers must cast the Any result.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    @Suppress("unused")
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NativeLocation> = LocationParcelCreator()
    }

    class LocationParcelCreator : Parcelable.Creator<NativeLocation> {

        override fun createFromParcel(parcel: Parcel): NativeLocation {
            // Kotlin evaluates arguments left to right, so the first readDouble fills latitude,
            // matching the write order.
            return NativeLocation(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<NativeLocation?> {
            return arrayOfNulls(size)
        }

    }

}
